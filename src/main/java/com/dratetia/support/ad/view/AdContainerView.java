package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.lifecycle.Lifecycle;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.callback.AdLoadManager;
import com.dratetia.support.ad.callback.LoadStrategy;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.utils.ExposureCounter;
import com.dratetia.support.ad.view.item.ActionAdItem;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.ad.view.item.ContainerAdItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/**
 * Loads the ads of its zone ids and draws the current one (the first ad one of its items accepts)
 * with that item; the ad's exposure is reported once it has been on screen for a while.
 */
public class AdContainerView extends BaseAdView implements AdLoadListener {
    private String[] ids = new String[0];
    private final List<AdData> ads = new ArrayList<>();
    private List<AdItem> items = new ArrayList<>();
    private AdItem currentItem;
    private AdData boundAd;
    private AdData exposedAd;
    private boolean forceShow;
    private boolean requested;
    private final ExposureCounter counter = new ExposureCounter(id -> {
        onExposed(id);
        return Unit.INSTANCE;
    });

    public AdContainerView(Context context) {
        this(context, null);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerView(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] value) {
        if (!Arrays.equals(ids, value)) {
            ads.clear();
            bindCurrentAd();
            updateVisibility();
        }
        ids = value;
        if (value.length != 0 && isReady() && getLifecycleBinder().isAtLeast(Lifecycle.State.CREATED)) {
            load();
        }
    }

    public List<AdData> getAds() {
        return ads;
    }

    public List<AdItem> getItems() {
        return items;
    }

    /** The renderers this container draws with, in order of preference. */
    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    /** Ready once it has items to draw with. */
    public boolean isReady() {
        return !items.isEmpty();
    }

    public boolean getForceShow() {
        return forceShow;
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    public ExposureCounter getCounter() {
        return counter;
    }

    public void load() {
        loadWithIds(getIds());
    }

    public void loadWithIds(String[] ids) {
        if (ids.length != 0) {
            requested = true;
            AdLoadManager.INSTANCE.load(ids, LoadStrategy.RESULT_SUCCESSFUL, false, false, this, this);
        }
    }

    /** Ids set before the view had a screen are loaded once it starts, unless a load already ran. */
    @Override
    public void onStart() {
        super.onStart();
        if (!requested && getIds().length != 0 && isReady()) {
            load();
        }
    }

    protected void reloadWithId(String id) {
        loadWithIds(new String[]{id});
    }

    @Override
    public AdData getCurrentAd() {
        for (AdData ad : ads) {
            for (AdItem item : items) {
                if (item.accepts(ad)) {
                    return ad;
                }
            }
        }
        return null;
    }

    @Override
    public void onLoadSuccessful(List<? extends AdData> data) {
        // Cache hits and network results may arrive separately: an ad replaces the one with its id.
        for (AdData ad : data) {
            int index = -1;
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).getId().equals(ad.getId())) {
                    index = i;
                }
            }
            if (index >= 0) {
                ads.set(index, ad);
            } else {
                ads.add(ad);
            }
        }
        AdStateListener listener = getStateListener();
        if (listener != null) {
            listener.onLoadSuccessful();
        }
        onAdsLoaded();
        bindCurrentAd();
        updateVisibility();
        getOnScreenDetector().onEnd();
    }

    @Override
    public void onLoadEmpty() {
        AdStateListener listener = getStateListener();
        if (listener != null) {
            listener.onLoadEmpty();
        }
        updateVisibility();
    }

    @Override
    public void onLoadFailed(String[] ids, String msg, Throwable error) {
        AdStateListener listener = getStateListener();
        if (listener != null) {
            listener.onLoadFailed();
        }
        updateVisibility();
    }

    /** Inflates the accepting item's layout into this view and lets the item bind the ad. */
    protected void bindCurrentAd() {
        AdData ad = getCurrentAd();
        if (ad == boundAd) {
            return;
        }
        if (currentItem != null) {
            currentItem.onViewDetached();
        }
        removeAllViews();
        boundAd = ad;
        currentItem = null;
        if (ad == null) {
            return;
        }
        for (AdItem item : items) {
            if (item.accepts(ad)) {
                View view = LayoutInflater.from(getContext()).inflate(item.getLayoutId(), this, false);
                addView(view);
                currentItem = item;
                item.setIndex(ads.indexOf(ad));
                item.onCreate();
                item.bind(this, ad);
                if (item instanceof ContainerAdItem) {
                    ((ContainerAdItem) item).bindView(this, view, ad);
                }
                if (item instanceof ActionAdItem) {
                    ((ActionAdItem) item).bindContent(this, ad);
                    ((ActionAdItem) item).bindOverlay(this, ad);
                }
                item.onViewAttached();
                return;
            }
        }
    }

    /** Shown while it has an ad (or is forced to); the current ad's exposure is counted while on screen and started. */
    public void updateVisibility() {
        setVisibility(boundAd != null || forceShow ? VISIBLE : GONE);
        if (boundAd != null && boundAd != exposedAd && isOnScreen() && getLifecycleBinder().isStarted()) {
            counter.start(boundAd.getId());
        }
    }

    private void onExposed(String id) {
        AdData ad = boundAd;
        if (ad == null || !ad.getId().equals(id) || ad == exposedAd) {
            return;
        }
        exposedAd = ad;
        ad.exposeContainer(this);
        if (currentItem != null) {
            currentItem.onExposed();
        }
        AdStateListener listener = getStateListener();
        if (listener != null) {
            listener.onShown(ad);
        }
    }

    /** Reports a click on the current ad and hands it to the app's click handling. */
    public void performAdClick(AdData ad) {
        ad.clickContainer(this);
        if (currentItem != null) {
            currentItem.onClicked();
        }
        AdStateListener listener = getStateListener();
        if (listener != null) {
            listener.onAdClicked(ad);
        }
        AdManager.getConfig().getClickAdView().invoke(this, ad);
    }

    public void stopCounter() {
        counter.stop();
    }

    @Override
    public void refreshVisibility() {
        updateVisibility();
    }

    @Override
    public void onPauseInternal() {
        stopCounter();
        if (currentItem != null) {
            currentItem.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentItem != null) {
            currentItem.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCounter();
        AdLoadManager.INSTANCE.cancelAll(this);
    }
}

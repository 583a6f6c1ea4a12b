/*
 * Base for ad containers that load ads by id, keep them in a shared list and hand changes to
 * subclasses. Lifecycle callbacks drive loading: onCreate loads when ids exist, onPause schedules
 * a reload of an empty list after a quiet period, and onResume filters again. Results come back
 * through onLoadSuccessful, onLoadEmpty and onLoadFailed. loadingAll selects between replacing the
 * list on a full load and merging later results by id. Subclasses then get onAdsChanged for a full
 * refresh or onAdsBound for appended ads only.
 */
package com.dratetia.support.ad.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.lifecycle.Lifecycle;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.MessageConfig;
import com.dratetia.support.ad.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.lifecycle.AdLifecycleObserver;
import com.dratetia.support.ad.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 广告容器基类，处理生命周期自动绑定以及加载事件分发。
 */

public abstract class AdBaseViewGroup extends AdContainerView implements AdLifecycleObserver {

    /**
     * Time of the last full load; onPause uses it to decide whether an empty container is due for
     * a reload.
     */
    private long lastLoadTime;
    private int retryCount;
    /**
     * Stays true until the first full load completes, and while it is true a successful result
     * replaces the list instead of merging.
     */
    private boolean loadingAll = true;
    private String[] ids = new String[0];
    private boolean filterAd;
    private boolean autoRefresh;

    public AdBaseViewGroup(Context context, AttributeSet attributeSet, @AttrRes int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AdBaseViewGroup);
        float scale = typedArray.getFloat(R.styleable.AdBaseViewGroup_scale, 0.0F);
        this.setScale(!(scale < 0.0F) && !(scale > 1.0F) ? scale : 1.0F);
        // Clamps the attribute into 0..1, so -0.2 gives 0 and 1.5 gives 1; this call sets the
        // final scale.
        this.setScale(!(scale < 0.0F) ? scale > 1.0F ? 1.0F : scale : 0.0F);
        this.filterAd = typedArray.getBoolean(R.styleable.AdBaseViewGroup_filterAd, false);
        this.setForceShow(typedArray.getBoolean(R.styleable.AdBaseViewGroup_forceShow, false));
        this.autoRefresh = typedArray.getBoolean(R.styleable.AdBaseViewGroup_autoRefresh, true);
        String adIds = typedArray.getString(R.styleable.AdBaseViewGroup_adIds);
        if (adIds != null) {
            setIds(AdUtils.parseIds(adIds));
        }
        // The TypedArray must be recycled, and only after all attributes have been read.
        typedArray.recycle();
    }

    protected void onAdsChanged() {
    }

    @Override
    public void onAdsLoaded() {
    }

    protected void onAdsBound( List<? extends AdData> adData) {
        Intrinsics.checkParameterIsNotNull(adData, "adData");
    }

    @Override
    public void load(){
        AdStateListener stateListener = getStateListener();
        if(stateListener!=null){
            // Listeners hear onLoadStart before the request is handed to the superclass.
            stateListener.onLoadStart();
        }
        super.load();
    }

    @Override
    public void updateVisibility(){
        // This only hides the view; showing it again is left to subclasses.
        if(getAds().isEmpty() && getVisibility() == VISIBLE){
            setVisibility(GONE);
        }
    }

    @Override
    public void stopCounter(){
        getCounter().stop();
    }

    @Override
    protected void reloadWithId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // With autoRefresh off, a request to reload a single id is ignored.
        if (autoRefresh) {
            loadWithIds(new String[]{id});
        }
    }

    public void destroy(){
        // Clearing the list and announcing it before hiding lets subclasses drop their items.
        // Unbinding comes last, which ends lifecycle callbacks.
        stopCounter();
        getAds().clear();
        onAdsChanged();
        setVisibility(GONE);
        this.onDestroy();
        this.getLifecycleBinder().unbind();
    }

    protected boolean filterAds() {
        // Drops ads of type AdType.Ad unless forceShow is set, and only when the per-view flag or
        // the global filter-all setting is on. For [Ad, X, Ad] with filterAd on, the list becomes
        // [X] and false is returned; the result tells callers whether nothing remains.
        if (!getAds().isEmpty() && !getForceShow()
                && (filterAd || (Boolean) AdManager.INSTANCE.getConfig().getFilterAllAd().invoke())) {
            // The ListIterator allows removal during the walk without shifting indexes.
            ListIterator<AdData> iterator = getAds().listIterator();
            while (iterator.hasNext()) {
                if (Intrinsics.areEqual(iterator.next().getType(), AdType.Ad.INSTANCE)) iterator.remove();
            }
        }
        return getAds().isEmpty();
    }

    @Override
    public AdData getCurrentAd(){
        // The base container treats the first ad as the current one, and returns null when the
        // list is empty.
        return getAds().isEmpty()?null:getAds().get(0);
    }



    public final boolean getFilterAd() {
        return filterAd;
    }

    @Override
    public String[] getIds() {
        return this.ids;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!(this.getIds().length == 0)) {
            this.load();
        }
    }

    @Override
    public void onLoadEmpty() {
        Context context = this.getContext();
        // Results that arrive after the context is destroyed are dropped without notifying anyone.
        if (context != null && !AdUtils.isContextDestroyed(context)) {
            AdStateListener stateListener = this.getStateListener();
            if (stateListener != null) {
                stateListener.onLoadEmpty();
            }
        }
    }

    @Override
    public void onLoadFailed(String[] ids, String msg, Throwable error) {
        Intrinsics.checkParameterIsNotNull(ids, "ids");
        Context context = this.getContext();
        if (context != null && !AdUtils.isContextDestroyed(context)) {
            AdStateListener stateListener = this.getStateListener();
            if (stateListener != null) {
                stateListener.onLoadFailed();
            }

            // Retries with the same ids while retryCount is at most the configured limit. With a
            // limit of 2, retries happen at counts 0, 1 and 2, three in all. After that the view
            // is hidden only if it holds no ads.
            if (this.retryCount <= MessageConfig.INSTANCE.getMsgErrorTimes()) {
                ++this.retryCount;
                this.loadWithIds(ids);
            } else if (this.getAds().isEmpty()) {
                this.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onLoadSuccessful(List<? extends AdData> ad) {
        Intrinsics.checkParameterIsNotNull(ad, "ad");
        Context context = this.getContext();
        if (context != null && !AdUtils.isContextDestroyed(context)) {
            AdStateListener stateListener = this.getStateListener();
            if (stateListener != null) {
                stateListener.onLoadSuccessful();
            }

            if(loadingAll){
                getAds().clear();
                getAds().addAll(ad);
                // lastLoadTime and retryCount are refreshed only on a full load.
                this.lastLoadTime = System.currentTimeMillis();
                // Clearing loadingAll makes later results merge rather than replace.
                loadingAll = false;
                filterAds();
                onAdsLoaded();
                onAdsChanged();
                retryCount = 0;
            }else{
                // Replace ads with the same id, append new ones
                List<AdData> added = new ArrayList<>();
                boolean replaced = false;
                // An incoming ad replaces the entry with the same id in place, or else is
                // appended. With [A, B] held and [B', C] arriving, the list becomes [A, B', C].
                for (AdData adData : ad) {
                    int index = -1;
                    for (int i = 0; i < getAds().size(); i++) {
                        if (Intrinsics.areEqual(getAds().get(i).getId(),adData.getId())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        getAds().set(index, adData);
                        replaced = true;
                    } else {
                        getAds().add(adData);
                        added.add(adData);
                    }
                }
                filterAds();
                // Keeps only the new ads that survived filtering.
                added.retainAll(getAds());
                // Any replacement forces a full refresh. Otherwise subclasses get just the
                // appended ads, for example [C] when only C arrives.
                if (replaced) {
                    onAdsChanged();
                } else {
                    onAdsBound(added);
                }
            }

            this.getOnScreenDetector().onEnd();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A container that has ids but holds no ads, and whose last full load is older than the
        // configured empty-pull time, reloads from scratch 200 ms later.
        if (!(this.getIds().length == 0) && this.getAds().isEmpty() && System.currentTimeMillis() - this.lastLoadTime > MessageConfig.INSTANCE.getMsgEmptyPullTime()) {
            Runnable reload = () -> {
                // Setting loadingAll makes the reload replace the list rather than merge.
                AdBaseViewGroup.this.setLoadingAll(true);
                AdBaseViewGroup.this.load();
            };
            this.postDelayed(reload, 200L);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first full load there is nothing to filter again.
        if (!this.loadingAll) {
            int previousSize = this.getAds().size();
            // If filtering empties the list, the container destroys itself; if the list only
            // shrank, subclasses refresh.
            if (this.filterAds()) {
                this.destroy();
            } else if (previousSize != this.getAds().size()) {
                this.onAdsChanged();
            }
        }

    }

    public final void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public final void setFilterAd(boolean filterAd) {
        this.filterAd = filterAd;
    }

    @Override
    public void setIds(String[] value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.ids = value;
        // Loads at once only when there are ids and the view is ready, created and not in the
        // layout editor; otherwise a later onCreate loads them.
        if (!(value.length == 0) && this.isReady() && this.getLifecycleBinder().isAtLeast(Lifecycle.State.CREATED) && !this.isInEditMode()) {
            this.load();
        }

    }

    protected final void setLoadingAll(boolean loadingAll) {
        this.loadingAll = loadingAll;
    }
}

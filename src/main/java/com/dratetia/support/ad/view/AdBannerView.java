/*
 * Shows ads as a carousel in a ViewPager that fills the view, fed by an AdItemAdapter wrapped in a
 * pager adapter. When the item adapter reports a change, the pager jumps back to its start page
 * and updateVisibility runs; selecting a page runs it too. updateVisibility shows or hides the
 * view, records exposure of the current ad, and re-arms a single delayed auto-scroll task.
 * setAdapter must be called before these paths run, since they all read the adapter field.
 */
package com.dratetia.support.ad.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.ad.adapter.AdBannerViewPagerAdapter;
import com.dratetia.support.ad.adapter.AdItemAdapter;
import com.dratetia.support.ad.adapter.AdObserver;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.utils.ExposureCounter;

import java.util.List;

/**
 * 轮播广告，适用于各类轮播广告的展示
 */
public class AdBannerView extends AdBaseViewGroup {
    private AdBannerViewPager viewPager;
    private long intervalMs;
    private AdBannerViewPagerAdapter bannerAdapter;
    private AdObserver pagerCallback;
    private AdItemAdapter adapter;
    private AutoScrollTask autoScrollTask;

    public AdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new AdBannerViewPager(context);
        bannerAdapter = new AdBannerViewPagerAdapter();
        viewPager.setAdapter(bannerAdapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        autoScrollTask = new AutoScrollTask(viewPager);
        // Runs on item adapter changes: refresh the pages, jump without animation to the start
        // position, then redo exposure and scheduling.
        pagerCallback = () -> {
            bannerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(bannerAdapter.getStartPosition(), false);
            updateVisibility();
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateVisibility();
            }
        });
    }

    @Override
    public boolean isReady() {
        // Stays false until setAdapter supplies an item adapter; the base class checks this before
        // loading in setIds.
        return adapter != null;
    }

    public static final void setIntervalMs(AdBannerView view, long value) {
        view.intervalMs = value;
    }

    public static final AdBannerViewPagerAdapter getBannerAdapter(AdBannerView view) {
        return view.bannerAdapter;
    }

    private final void scheduleAutoScroll(long delay) {
        // Nothing is scheduled while the view is off screen or before the lifecycle reaches
        // STARTED.
        boolean visible = this.isOnScreen() && this.getLifecycleBinder().isAtLeast(Lifecycle.State.STARTED);
        if (visible) {
            AdItemAdapter itemAdapter = this.adapter;
            int count = itemAdapter.getCount();
            // With one item or none, swiping is disabled and nothing is posted. Removing pending
            // callbacks first keeps at most one auto-scroll task queued.
            if (count > 1) {
                this.viewPager.setCanScroll(true);
                this.removeCallbacks(this.autoScrollTask);
                this.postDelayed(this.autoScrollTask, delay);
            } else {
                this.viewPager.setCanScroll(false);
            }
        }

    }

    private final void cancelAutoScroll() {
        this.removeCallbacks(this.autoScrollTask);
        System.currentTimeMillis();
    }

    @Override
    public void updateVisibility() {
        AdItemAdapter itemAdapter = this.adapter;
        // An empty adapter hides the view and any item shows it again, unlike the base class,
        // which only hides.
        if (itemAdapter.getCount() == 0) {
            if (this.getVisibility()==VISIBLE){
                setVisibility(GONE);
            }


        } else {
            if (this.getVisibility()==GONE){
                this.setVisibility(VISIBLE);
            }

        }

        boolean visible = this.isOnScreen() && this.getLifecycleBinder().isAtLeast(Lifecycle.State.STARTED);
        if (visible) {
            itemAdapter = this.adapter;
            // The pager position is mapped to an index in the item adapter before the ad is looked
            // up.
            int position = bannerAdapter.getRealPosition(viewPager.getCurrentItem());
            AdData currentAd = itemAdapter.getItem(position);
            // Exposure is recorded on the container and the counter starts timing under the ad's
            // id.
            if (currentAd != null) {
                currentAd.exposeContainer(this);
                ExposureCounter counter = this.getCounter();
                String id = currentAd.getId();
                counter.start(id);
            }
        }
        // Every call, including each page change, restarts the 5123 ms delay.
        scheduleAutoScroll(5123L);
    }

    @Override
    public void stopCounter() {
        super.stopCounter();
        // Stopping the exposure counter also stops the carousel.
        this.cancelAutoScroll();
    }

    @Override
    protected void onAdsChanged() {
        // Passes the whole current ad list, replacing the adapter's items.
        this.adapter.setAds(this.getAds());
    }

    @Override
    protected void onAdsBound( List<? extends AdData> adData) {
        Intrinsics.checkParameterIsNotNull(adData, "adData");
        // Only the newly merged ads are appended, so existing pages stay in place.
        this.adapter.appendAds(adData);
    }

    public final AdItemAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter( AdItemAdapter value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // The old adapter is detached first so that it no longer triggers this view's callback.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(pagerCallback);
        }
        this.adapter = value;
        this.adapter.registerObserver(pagerCallback);
        bannerAdapter.setAdapter(value);
        // Seeds the new adapter with the ads the base class already holds.
        value.setAds(getAds());
    }

    @Override
    public AdData getCurrentAd() {
        AdItemAdapter adapter = this.adapter;
        int position = bannerAdapter.getRealPosition(viewPager.getCurrentItem());
        return adapter.getItem(position);
    }


}

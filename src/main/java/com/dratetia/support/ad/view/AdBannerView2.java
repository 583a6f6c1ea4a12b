/*
 * Shows ads as a carousel: a pager fills the view, its adapter wraps an AdItemAdapter, and a
 * posted AutoScrollTask moves it forward one page at a time. Ads go from setAds into the shared ad
 * list, then through onAdListChanged into the item adapter. The item adapter's observer resets the
 * pager and calls refreshVisibility. Each page change also calls refreshVisibility, which reports
 * the shown ad and re-arms the scroll timer. setAdapter must run before ads arrive or the view
 * resumes, because later steps use the adapter without a null check.
 */
package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.ad.adapter.AdBannerViewPagerAdapter;
import com.dratetia.support.ad.adapter.AdItemAdapter;
import com.dratetia.support.ad.adapter.AdObserver;
import com.dratetia.support.ad.data.AdData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdBannerView2 extends BaseDisplayAdView {
    @NotNull
    private AdItemAdapter adapter;

    private AdObserver adapterDataSource;

    private long lastTouchTime;

    @NotNull
    private AdBannerViewPagerAdapter pagerAdapter;

    @NotNull
    private AdBannerViewPager viewPager;

    private AutoScrollTask scrollTask;

    public AdBannerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBannerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new AdBannerViewPager(context);
        pagerAdapter = new AdBannerViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollTask = new AutoScrollTask(viewPager);
        // Runs when the item adapter reports a data change. The pager jumps to the start position
        // without a smooth scroll, then visibility and the timer are brought up to date.
        adapterDataSource = () -> {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(pagerAdapter.getStartPosition(), false);
            refreshVisibility();
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshVisibility();
            }
        });
    }

    private void scheduleScroll(long delay) {
        // Nothing changes unless the view is on screen, its lifecycle is started and it holds ads.
        // With one item, paging is switched off. With two or more, paging is switched on and the
        // timer is re-armed.
        if (getOnScreenDetector().canSwipe()
                && getLifecycleBinder().isAtLeast(Lifecycle.State.STARTED)
                && !getAds().isEmpty()) {
            if (adapter.getCount() > 1) {
                viewPager.setCanScroll(true);
                // Removing before posting leaves at most one pending turn. Repeated calls push the
                // next page change back by a full delay instead of stacking runs.
                removeCallbacks(scrollTask);
                postDelayed(scrollTask, delay);
            } else {
                viewPager.setCanScroll(false);
            }
        }
    }

    private void cancelScroll() {
        removeCallbacks(scrollTask);
        long currentTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onPauseInternal() {
        super.onPauseInternal();
        // Stops the pending page turn whenever the view pauses or leaves the screen.
        cancelScroll();
    }

    public final AdItemAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(@NotNull AdItemAdapter value) {
        Intrinsics.checkNotNullParameter(value, "value");

        if (adapter != null) {
            // Unregistering first stops the old adapter's changes from resetting this pager.
            adapter.unregisterObserver(adapterDataSource);
        }
        adapter = value;
        adapter.registerObserver(adapterDataSource);
        pagerAdapter.setAdapter(value);
        value.setAds(getAdList());
    }

    @Override
    protected void onAdListChanged() {
        adapter.setAds(getAds());
    }

    @NotNull
    public final List<AdData> getAds() {
        // Returns a new list, so callers cannot change the view's own list through it.
        List<AdData> list = CollectionsKt.toList(getAdList());
        return list;
    }

    public final void setAds(@NotNull List<? extends AdData> value) {
        Intrinsics.checkNotNullParameter(value, "value");

        // Refills the same list object in place, then passes a copy on to the item adapter through
        // onAdListChanged.
        getAdList().clear();
        getAdList().addAll(value);
        onAdListChanged();
    }

    @Nullable
    @Override
    public AdData getCurrentAd() {
        final int viewPagerPosition = viewPager.getCurrentItem();
        // getRealPosition maps the pager position to an index in the item adapter. The item found
        // there may be null.
        final int pagerCount = pagerAdapter.getRealPosition(viewPagerPosition);
        return adapter.getItem(pagerCount);
    }

    @Override
    public void refreshVisibility() {
        super.refreshVisibility();
        // Reports only the ad on the current page through exposeContainer, and only while on
        // screen and started.
        if (getOnScreenDetector().canSwipe() && getLifecycleBinder().isAtLeast(Lifecycle.State.STARTED)) {
            int viewPagerPosition = viewPager.getCurrentItem();
            int pagerCount = pagerAdapter.getRealPosition(viewPagerPosition);
            AdData item = adapter.getItem(pagerCount);
            if (item != null) {
                item.exposeContainer(this);
            }
        }
        //切换页面刷新计时
        scheduleScroll(5123L);
    }
}

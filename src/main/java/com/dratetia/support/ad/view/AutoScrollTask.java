package com.dratetia.support.ad.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Auto scroll task: turns the carousel's pager to the next page; the page change schedules the next run.
 */
public final class AutoScrollTask implements Runnable {
    private final ViewPager viewPager;

    public AutoScrollTask(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void run() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }
}

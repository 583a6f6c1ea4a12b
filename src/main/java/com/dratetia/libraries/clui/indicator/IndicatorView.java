/*
 * Dot indicator for a ViewPager: as its OnPageChangeListener, it forwards page events to the
 * IndicatorNavigator created in the constructor, which keeps one dot per page. The page count is
 * read from the adapter only in setAdapter. Scrolls, scroll-state changes and layout passes just
 * re-run refresh, while a page selection moves the highlighted dot. All of these are skipped while
 * no adapter is set.
 */
package com.dratetia.libraries.clui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 滑动指示器（对应ViewPager的圆点）
 */
public class IndicatorView extends FrameLayout implements ViewPager.OnPageChangeListener {

    private IndicatorAdapter adapter;
    private IndicatorNavigator navigator;
    private List<Object> items;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigator = new IndicatorNavigator(this);
        items = new ArrayList<>();
    }

    public void setAdapter(IndicatorAdapter adapter) {
        // Passing the same adapter again returns early, so a changed count on that adapter is not
        // re-read here.
        if (this.adapter == adapter) {
            return;
        }

        this.adapter = adapter;
        if (adapter != null) {
            navigator.setTotalCount(adapter.getCount());
        } else {
            // A null adapter leaves zero dots.
            navigator.setTotalCount(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter != null) {
            reset();
        }
    }

    private void reset() {
        items.clear();
        navigator.refresh();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter != null) {
            navigator.refresh();
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (adapter != null) {
            navigator.refresh();
        }
    }

    public void onPageSelected(int position) {
        if (adapter != null) {
            navigator.onPageSelected(position);
        }
    }

}

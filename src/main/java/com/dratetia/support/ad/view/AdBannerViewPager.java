package com.dratetia.support.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.ad.utils.FixedDurationScroller;

import java.lang.reflect.Field;

/** The carousels' pager: pages turn in a fixed time, and the user can swipe only while setCanScroll allows it. */
public class AdBannerViewPager extends ViewPager {
    private boolean canScroll = true;

    public AdBannerViewPager(Context context) {
        super(context);
        FixedDurationScroller scroller = new FixedDurationScroller(context, new DecelerateInterpolator());
        scroller.setDuration(600);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException ignore) {
            // keeps ViewPager's own scroller
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}

/*
 * Scroller that ignores any duration a caller passes and always animates over the value set
 * through setDuration, which is 0 until set.
 */
package com.dratetia.support.ad.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {
    private int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favor of the stored field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}

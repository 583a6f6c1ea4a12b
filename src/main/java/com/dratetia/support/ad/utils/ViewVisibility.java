/*
 * Decides whether a view counts as visible. It must be attached to a window and have some
 * on-screen area. For a ratio between 0 and 100, its visible area must also exceed that percentage
 * of its full area.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewVisibility {
    public static final ViewVisibility INSTANCE = new ViewVisibility();

    private ViewVisibility() {}

    public final boolean isViewVisible(View target, float ratio) {
        Intrinsics.checkNotNullParameter(target, "target");
        Rect rect = new Rect();
        // getGlobalVisibleRect fills rect with the on-screen part and returns false when none of
        // the view is visible.
        if (!ViewCompat.isAttachedToWindow(target) || !target.getGlobalVisibleRect(rect)) {
            return false;
        }
        // ratio is a percentage; outside 0..100 only attachment and visibility count
        if (new kotlin.ranges.IntRange(0, 100).contains((int) ratio)) {
            // Example: for a 100x200 view with a ratio of 50, the threshold is 10000, and a
            // visible rect of 100x120 gives 12000, so the result is true.
            return rect.width() * rect.height() > target.getHeight() * target.getWidth() * ratio / 100.0F;
        }
        return true;
    }

    public static boolean isViewVisible$default(ViewVisibility viewVisibility, View view, float f, int i, Object obj) {
        if ((i & 2) != 0) {
            // Bit 2 of the mask means the ratio was omitted, so it defaults to 0.
            f = 0.0f;
        }
        return viewVisibility.isViewVisible(view, f);
    }
}

package com.dratetia.support.ad.utils;

import OooO.o000000.OooO0Oo.o00000OO;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewVisibility {
    public static final ViewVisibility INSTANCE = new ViewVisibility();

    private ViewVisibility() {}

    public final boolean isViewVisible(View target, float ratio) {
        o00000OO.OooO0o(target, "target");
        Rect rect = new Rect();
        if (!ViewCompat.isAttachedToWindow(target) || !target.getGlobalVisibleRect(rect)) {
            return false;
        }
        // ratio is a percentage; outside 0..100 only attachment and visibility count
        if (OooO.o00000.OooO_2.OooO0oo(new OooO.o00000.OooO0o_2(0, 100), ratio)) {
            return rect.width() * rect.height() > target.getHeight() * target.getWidth() * ratio / 100.0F;
        }
        return true;
    }

    public static boolean isViewVisible$default(ViewVisibility viewVisibility, View view, float f, int i, Object obj) {
        if ((i & 2) != 0) {
            f = 0.0f;
        }
        return viewVisibility.isViewVisible(view, f);
    }
}

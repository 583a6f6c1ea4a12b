/*
 * Converts between dp and pixel sizes using the system-wide display metrics rather than a
 * per-context one. The int variants truncate the float results toward zero. The undeprecated short
 * names delegate to the deprecated methods.
 */
package com.dratetia.support.clutils.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 一些尺寸单位转换的 util.
 */
public class DpUtils {

    @Deprecated
    public static int dpToPx(float dp) {
        return (int) dpToPxFloat(dp);
    }

    @Deprecated
    public static float dpToPxFloat(float dp) {
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    @Deprecated
    public static int pxToDp(float px) {
        return (int) pxToDpFloat(px);
    }

    @Deprecated
    public static float pxToDpFloat(float px) {
        // The density factor is densityDpi / 160, so at 480 dpi, 90 px gives 30 dp.
        return (float) (px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int px2dp(float px) {
        return pxToDp(px);
    }

    public static float dp(float dp) {
        return dpToPxFloat(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }
}

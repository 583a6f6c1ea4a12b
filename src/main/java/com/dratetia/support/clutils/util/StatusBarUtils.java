/*
 * Adjusts an Activity's status bar: its color, its icon contrast, whether content is laid out
 * behind it, and room reserved for it through top padding. Each window-changing method returns
 * early below API 23, for a null Activity, or when the window is missing. System UI flags are
 * changed by read-modify-write on the decor view, so flags set elsewhere survive. The status bar
 * height is looked up once from the platform dimension and cached.
 */
package com.dratetia.support.clutils.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dratetia.support.clutils.utils.DpUtils;

/**
 * 用于操作页面状态栏的工具类
 */
public final class StatusBarUtils {

    /**
     * 设置页面全屏
     *
     * @param activity     目标Activity
     * @param isFullScreen 是否全屏
     */
    public static void setFullScreen(@Nullable Activity activity, boolean isFullScreen) {
        if (!isSupportedVersion() || activity == null || activity.getWindow() == null) {
            return;
        }
        int status = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isFullScreen) {
            status |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            status |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Turning full screen off clears only the fullscreen layout flag, and LAYOUT_STABLE
            // stays set.
            status &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(status);
    }

    /**
     * Zero means not yet resolved. After the first call it holds a pixel value that is reused for
     * every context.
     */
    private static int statusBarHeight;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            // When the platform dimension resolves to zero, 25dp converted to pixels is used
            // instead.
            if (statusBarHeight == 0) {
                statusBarHeight = DpUtils.dp2px(25.0F);
            }
        }
        return statusBarHeight;
    }

    /**
     * 系统是否支持设置状态栏相关内容。
     *
     * @return 是否支持
     */
    public static boolean isSupportedVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 给 view 的顶部追加高度为状态栏高度的padding
     */
    public static void applyStatusBarPadding(Context context, View view) {
        if (!isSupportedVersion()) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        // Adds to the existing top padding, so applying it twice to the same view adds the height
        // twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setStatusBar(@Nullable Activity activity, int color, boolean isDark) {
        setStatusBarColor(activity, color);
        setStatusBarDarkIcons(activity, isDark);
    }

    public static void setStatusBarColor(@Nullable Activity activity, int color) {
        if (!isSupportedVersion() || activity == null
                || activity.getWindow() == null) {
            return;
        }
        // The window must draw system bar backgrounds for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 设置状态栏是否为深色
     *
     * @param activity 目标页面
     * @param isDark   是否需要设置深色或者白色
     */
    public static void setStatusBarDarkIcons(@Nullable Activity activity, boolean isDark) {
        if (!isSupportedVersion() || activity == null
                || activity.getWindow() == null) {
            return;
        }
        int status = activity.getWindow().getDecorView().getSystemUiVisibility();
        // isDark false sets LIGHT_STATUS_BAR and true clears it; all other flags stay as they
        // were.
        if (!isDark) {
            status |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            status &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(status);
    }
}

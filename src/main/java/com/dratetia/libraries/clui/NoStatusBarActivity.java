/*
 * Base activity that lets content draw under the status bar when a subclass opts in, and on
 * Android 6.0 and later tries to switch MIUI status bar text to dark. onCreate checks
 * translucentStatusBar, which returns false here, so a subclass overrides it to opt in. It then
 * marks the first decor child to fit system windows and picks system UI flags by API level. The
 * MIUI call runs on M and later whatever translucentStatusBar returns.
 */
package com.dratetia.libraries.clui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.dratetia.support.clutils.utils.InputMethodLeakFixer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NoStatusBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marking the decor's first child fitsSystemWindows keeps content padded clear of the bars
        // while the flags below let the window lay out behind them.
        if (translucentStatusBar()) {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
            View childView = viewGroup.getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //21表示5.0
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //19表示4.4
                setTranslucentStatus(true);
                // On 4.4 the translucent status flag is set first, and immersive sticky is added
                // to the layout flags used on the other levels.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //16表示4.1
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        //兼容处理MIUI字体黑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passes true, asking for dark status bar text; the boolean result is not used.
            setMIUIStatusBarLightMode(getWindow(), true);
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other flag bits as they were; the
     * change takes effect only once the params are written back with setAttributes.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodLeakFixer.fixInputMethodLeak(this);
    }

    /**
     * Hook for subclasses: returning true turns on the translucent layout in onCreate.
     */
    protected boolean translucentStatusBar() {
        return false;
    }

    /**
     * 修改MIUI状态栏字体颜色
     */
    protected boolean setMIUIStatusBarLightMode(Window window, boolean darkmode) {
        // Returns true only when the MIUI class, its field and the window's setExtraFlags method
        // are all found and the call succeeds; any exception, such as Class.forName failing where
        // that class is absent, leaves it false.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Both calls pass darkModeFlag as the second argument; the first is the flag
                // itself to set dark text, or 0 to clear it.
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {

            }
        }
        return result;
    }
}

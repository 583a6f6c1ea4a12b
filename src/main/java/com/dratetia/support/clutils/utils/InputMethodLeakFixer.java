/*
 * Uses reflection to clear private view references that the InputMethodManager holds when they
 * belong to the given context, so that service does not keep the context's views. Which field
 * names are tried depends on the SDK level and on whether the manufacturer is HUAWEI. Each field
 * is read and cleared on its own, and a failure on one field is ignored so the others are still
 * processed.
 */
package com.dratetia.support.clutils.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public final class InputMethodLeakFixer {
    /**
     * 一些输入法内存泄露的处理
     *
     * @param context 上下文
     */
    public static void fixInputMethodLeak(@NonNull Context context) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        String[] mFieldNames;
        if (imm == null) {
            return;
        }
        // 华为手机适配
        if (Build.VERSION.SDK_INT <= 23) {
            // API 23 and below clear the current root view and the last served view. Newer
            // releases clear the served and next served views, and add the last served view only
            // on HUAWEI.
            mFieldNames = new String[]{"mCurRootView", "mLastSrvView"};
        } else {
            if (DeviceUtils.isManufacturer("HUAWEI")) {
                mFieldNames = new String[]{"mServedView", "mNextServedView", "mLastSrvView"};
            } else {
                mFieldNames = new String[]{"mServedView", "mNextServedView"};
            }
        }
        for (String mFieldName : mFieldNames) {
            try {
                // getDeclaredField looks only at the runtime class itself, so a field it lacks
                // throws and is swallowed below, skipping just that name.
                Field field = imm.getClass().getDeclaredField(mFieldName);
                // 便于获取私有变量
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj_get = field.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View view = (View) obj_get;
                    if (TextUtils.equals(mFieldName, "mLastSrvView")) {
                        // The last served view is also cleared when it is the Activity's decor
                        // view, whatever context that view reports.
                        if (context instanceof Activity && view == ((Activity) context).getWindow().getDecorView()) {
                            field.set(imm, null);
                        }
                    }
                    // Only views whose context is this exact object are cleared, so references to
                    // other screens' views stay in place.
                    if (view.getContext() == context) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }
}

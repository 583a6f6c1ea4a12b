/*
 * Writes debug, info and error messages to the Android log, but only once AdManager reports it is
 * initialized; before that, every message is dropped. The static $default helpers stand in for a
 * call that omits the throwable: when bit 2 of the mask is set they pass null instead.
 */
package com.dratetia.support.ad.utils;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import com.dratetia.support.ad.AdManager;

public final class AdLogger {
    public static final AdLogger INSTANCE = new AdLogger();

    private AdLogger() {}

    public final void debug(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The initialization check runs on every call, so logging starts as soon as AdManager
        // becomes initialized.
        if (AdManager.INSTANCE.isInitialized()) {
            Log.d("", message, throwable);
        }
    }

    public final void error(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (AdManager.INSTANCE.isInitialized()) {
            Log.e("", message, throwable);
        }
    }

    public final void info(String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (AdManager.INSTANCE.isInitialized()) {
            Log.i("", message, throwable);
        }
    }

    /**
     * For a mask of 2, th is forced to null; for a mask of 0, the passed throwable is kept.
     */
    public static void debug$default(AdLogger adLogger, String str, Throwable th, int i, Object obj) {
        if ((i & 2) != 0) {
            th = null;
        }
        adLogger.debug(str, th);
    }

    public static void error$default(AdLogger adLogger, String str, Throwable th, int i, Object obj) {
        if ((i & 2) != 0) {
            th = null;
        }
        adLogger.error(str, th);
    }

    public static void info$default(AdLogger adLogger, String str, Throwable th, int i, Object obj) {
        if ((i & 2) != 0) {
            th = null;
        }
        adLogger.info(str, th);
    }
}

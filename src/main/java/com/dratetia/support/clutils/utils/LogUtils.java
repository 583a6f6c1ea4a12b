package com.dratetia.support.clutils.utils;

import android.util.Log;

/**
 * The shared logger. Nothing is written while the debug switch is off (the default).
 */
public final class LogUtils {

    private static final String TAG = "clutils";

    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void print(CharSequence msg) {
        info(String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        if (debug) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (debug) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        if (debug) Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void logError(String msg) {
        e(msg);
    }

    public static void logError(Throwable t) {
        e(t);
    }
}

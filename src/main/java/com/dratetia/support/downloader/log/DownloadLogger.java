package com.dratetia.support.downloader.log;

import android.util.Log;

/**
 * 下载日志；debug 与 info 仅在开启调试时输出
 */
public final class DownloadLogger {
    private static final String TAG = "DownloadManager";
    private static volatile boolean debug = false;

    private DownloadLogger() {
    }

    public static void setDebug(boolean debug) {
        DownloadLogger.debug = debug;
    }

    public static void debug(String message) {
        if (debug) Log.d(TAG, message);
    }

    public static void info(String message) {
        if (debug) Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

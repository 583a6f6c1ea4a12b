package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

/**
 * The download engine's logger.
 */
public class ForegroundServiceHelper {
    private static final String PREFIX = "Downloader-";

    public static boolean isDebug() {
        return Log.isLoggable("Downloader", Log.DEBUG);
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static void log(String msg) {
        log("DownloaderLogger", msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(PREFIX + tag, msg == null ? "" : msg);
        }
    }

    public static void logEvent(String tag, String msg) {
        if (isDebug()) {
            Log.i(PREFIX + tag, msg == null ? "" : msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        Log.w(PREFIX + tag, msg == null ? "" : msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(PREFIX + tag, msg == null ? "" : msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg == null ? "" : msg, t);
    }
}

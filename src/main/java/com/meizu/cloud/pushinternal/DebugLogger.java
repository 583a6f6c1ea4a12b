package com.meizu.cloud.pushinternal;

import android.util.Log;

/**
 * Log wrapper of the Meizu push code.
 */
public class DebugLogger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}

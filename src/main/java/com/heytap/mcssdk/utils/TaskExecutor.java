package com.heytap.mcssdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs message callbacks on the main thread, as the app's services expect.
 */
public class TaskExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }
}

package net.melnovio.download.sdk.core.monitor.looper;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background looper for monitor work such as DNS lookups.
 */
public class LooperProvider {
    private static HandlerThread thread;

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("LooperProvider");
            thread.start();
        }
        return thread.getLooper();
    }
}

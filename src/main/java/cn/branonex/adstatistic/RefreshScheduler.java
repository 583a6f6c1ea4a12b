/*
 * Keeps a single main-thread refresh timer. scheduleRefresh drops every pending callback on its
 * private handler, then posts the refresh task to run 30000 ms later.
 */
package cn.branonex.adstatistic;

import android.os.Handler;
import android.os.Looper;

public final class RefreshScheduler {
    public static final RefreshScheduler INSTANCE = new RefreshScheduler();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private RefreshScheduler() {
    }

    public final void scheduleRefresh() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(ScheduledRefreshTask.INSTANCE, 30000L);
    }
}

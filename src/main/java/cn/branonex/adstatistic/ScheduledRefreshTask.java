/*
 * Each tick refreshes StatisticScheduler and then reschedules itself through RefreshScheduler.
 * Refreshes therefore repeat about every 30 seconds on the main looper.
 */
package cn.branonex.adstatistic;

import cn.branonex.adstatistic.scheduler.StatisticScheduler;

final class ScheduledRefreshTask implements Runnable {
    public static final ScheduledRefreshTask INSTANCE = new ScheduledRefreshTask();

    ScheduledRefreshTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        StatisticScheduler.INSTANCE.refresh();
        RefreshScheduler.INSTANCE.scheduleRefresh();
    }
}

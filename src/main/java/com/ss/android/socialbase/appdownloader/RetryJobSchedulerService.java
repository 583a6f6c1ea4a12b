package com.ss.android.socialbase.appdownloader;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Runs a task's delayed retry through JobScheduler: the job, keyed by the task id, restarts the
 * task once its delay has passed (and, for Wi-Fi-only tasks, on an unmetered network).
 */
public class RetryJobSchedulerService extends JobService {
    private static final String EXTRA_ID = "download_id";

    public static void schedule(DownloadInfo info, long delayMillis, boolean isWifi, int retryCount) {
        Context context = DownloadProvider2.getContext();
        if (info == null || context == null) {
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(EXTRA_ID, info.getId());
        JobInfo job = new JobInfo.Builder(info.getId(), new ComponentName(context, RetryJobSchedulerService.class))
                .setMinimumLatency(delayMillis)
                .setRequiredNetworkType(isWifi ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.schedule(job);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        DownloadProvider2.init(this);
        int id = params.getExtras().getInt(EXTRA_ID);
        DownloadInfo info = DownloadStore.getStore(this).findInfoById(id);
        if (info != null && info.getStatus() != -3) {
            DownloadStore.getStore(this).restartTask(id);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

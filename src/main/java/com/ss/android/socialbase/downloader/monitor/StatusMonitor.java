package com.ss.android.socialbase.downloader.monitor;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import vendor.download.core.lib.common.monitor.ErrorReporter;

/**
 * Reports each status a task passes through.
 */
public class StatusMonitor {

    public static void monitorStatus(DownloadTaskBuilder task, BaseException error, int status) {
        ErrorReporter.reportTask(task, error, status);
    }
}

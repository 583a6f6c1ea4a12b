package com.ss.android.socialbase.downloader.constants;

/**
 * Task statuses: -1 failed, -2 paused, -3 succeeded, -4 cancelled, 1 to 6 preparing to
 * downloading, 7 waiting to retry, 8 queued, 11 completion handlers ran.
 */
public class DownloadStatus {

    public static boolean isActiveStatus(int status) {
        return status > 0 && status != 11;
    }

    /**
     * Every status change closes a stretch of download time.
     */
    public static boolean isTimingStatus(int status) {
        return status != 0;
    }

    /**
     * Statuses after which the task goes on downloading, so timing starts again.
     */
    public static boolean isTimeSavedStatus(int status) {
        return status >= 1 && status <= 6;
    }
}

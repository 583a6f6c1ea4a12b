package com.ss.android.socialbase.downloader.model;

/**
 * A task as the download service's binder takes it to record.
 */
public class DownloadRecord {
    private final DownloadTaskBuilder task;

    public DownloadRecord(DownloadTaskBuilder task) {
        this.task = task;
    }

    public DownloadTaskBuilder getTask() {
        return task;
    }
}

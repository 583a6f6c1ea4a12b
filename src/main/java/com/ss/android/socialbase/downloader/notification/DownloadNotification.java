/*
 * Holds the per-download state a notification is built from, namely id, title, byte counts,
 * status, start time and update count, and leaves building the Notification to subclasses. Status
 * changes arrive through updateStatus, updateStatusWithForce or setFinished, each of which stores
 * the status and calls onStatusChanged. A subclass then builds a Notification and hands it to
 * postNotification, which forwards it with the current status to the shared
 * DownloadNotificationManager.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class DownloadNotification {

    private int id;
    private String title;
    private boolean silent;
    private int updateCount;
    private int status = 0;
    private long startTime;
    private long totalBytes;
    private long downloadedBytes;
    protected Notification notification;

    public DownloadNotification(final int id, final String title) {
        super();
        this.id = id;
        this.title = title;
    }

    protected void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int getId() {
        return this.id;
    }

    public void updateStatus(int status, BaseException exception, boolean force) {
        updateStatusWithForce(status, exception, force, false);
    }

    public void updateStatusWithForce(int status, BaseException exception, boolean force, boolean isForceUpdate) {
        // A repeat of the current status is ignored unless isForceUpdate is set; the force flag
        // itself is only passed on as the second argument of onStatusChanged.
        if (!isForceUpdate && this.status == status) {
            return;
        }
        this.status = status;
        onStatusChanged(exception, force);
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public abstract void onStatusChanged(BaseException exception, boolean paused);

    public void postNotification(Notification notification) {
        // Id 0 counts as unbound, so nothing is posted until the constructor or bindInfo supplies
        // a real id.
        if (this.id == 0 || notification == null) {
            return;
        }

        DownloadNotificationManager.getInstance().showNotification(id, status, notification);
    }

    public void setFinished(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
        // Sets status 4 directly, so onStatusChanged runs even when the status was already 4.
        status = 4;
        onStatusChanged(null, false);
    }

    public void bindInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        // Overwrites the id and title given to the constructor; a null info leaves both unchanged.
        this.id = downloadInfo.getId();
        this.title = downloadInfo.getTitle();
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        // The start time is fixed lazily at the first call, not at construction.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        return startTime;
    }

    public synchronized void incrementUpdateCount() {
        updateCount++;
    }

    public boolean isSilent() {
        return silent;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}

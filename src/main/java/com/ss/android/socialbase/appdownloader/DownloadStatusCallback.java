/*
 * Host hooks used around a download: choosing by id with a wifi flag, showing a prompt for a url,
 * and sending result and progress events that carry an icon resource id. It also covers an
 * activity check and delivery of the download info.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadStatusCallback {
    boolean onChoose(int downloadId, boolean wifi);

    void showPrompt(Context context, String url);

    void onResultEvent(int iconResid, int progress, String mimeType, String action, String onAction);

    void onProgressEvent(int iconResid, int progress, String label, int progressMax, long durationMillis);

    boolean isActive();

    void onDownloadInfo(DownloadInfo downloadInfo);
}

/*
 * Hooks a host supplies for coded download events, download updates, opening links, a boolean
 * state check, error reports and a tag string.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadActionCallback {


    void onEventWithCode(int downloadId, String eventType, int disposition, long startTime);

    void onDownloadUpdate(DownloadInfo downloadInfo);

    void openLink(Context context, String url);

    boolean checkState(boolean b);

    void onErrorEvent(int downloadId, String downloadUrl, String errorCode, String jobId);

    String getTag();
}

/*
 * Asked to confirm a download; it receives a ContinueCallback that it can invoke to resume the
 * flow.
 */
package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadConfirmCallback {
    void onDownloadConfirm(DownloadInfo downloadInfo, ContinueCallback continueCallback);
}

package com.ss.android.socialbase.downloader.depend;


/** Told when the download process calls back, with the callback type and task id. */
public interface DownloadProgressListener {
    void onProcessCallback(int type, int id);
}

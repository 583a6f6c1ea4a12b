package com.ss.android.socialbase.downloader.downloader;

/**
 * The download-info type TaskBuilder.setDownloadInfo takes; nothing else names it.
 */
public interface OooO0O0 {
}

package com.ss.android.socialbase.downloader.constants;

/**
 * Per-task HTTP options, carried by the task builder into its DownloadInfo.
 */
public class HttpConfig {
}

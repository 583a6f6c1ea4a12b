package com.ss.android.socialbase.downloader.downloader;

/**
 * Per-task engine configuration a builder carries; no option is read yet.
 */
public class DownloadConfig {
}

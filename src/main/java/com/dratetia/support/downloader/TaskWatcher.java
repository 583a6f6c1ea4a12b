package com.dratetia.support.downloader;

/**
 * Built once by DownloadManager.init with the configuration; nothing in the code reads it, and its
 * job is not known beyond holding that configuration.
 */
final class TaskWatcher {
    private final DownloadConfig config;

    TaskWatcher(DownloadConfig config) {
        this.config = config;
    }
}

package com.dratetia.support.downloader.store;

/**
 * 任务存储，由 DownloadConfig 持有
 */
public interface TaskStore {
}

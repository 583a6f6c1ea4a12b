package com.dratetia.support.downloader.model;

/**
 * 数据源就绪前暂存的操作
 */
public enum QueuedAction {
    START, PAUSE, CANCEL, CHECK
}

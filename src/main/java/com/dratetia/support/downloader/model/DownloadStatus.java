package com.dratetia.support.downloader.model;

public enum DownloadStatus {
    UNKNOWN, WAITING, BEFORE, RUNNING, AFTER, PAUSED, CANCELED, FAILED, COMPLETED, SILENT
}

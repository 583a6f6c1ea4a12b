package com.dratetia.support.download.entity;

import com.dratetia.support.downloader.model.DownloadStatus;

/**
 * 下载任务：url 与保存目录决定任务身份，状态可变
 */
public class DownloadInfo {
    private final String url;
    private final String savePath;
    private volatile DownloadStatus status = DownloadStatus.UNKNOWN;

    public DownloadInfo(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        DownloadInfo that = (DownloadInfo) o;
        return (url == null ? that.url == null : url.equals(that.url))
                && (savePath == null ? that.savePath == null : savePath.equals(that.savePath));
    }

    @Override
    public int hashCode() {
        return 31 * (url == null ? 0 : url.hashCode()) + (savePath == null ? 0 : savePath.hashCode());
    }
}

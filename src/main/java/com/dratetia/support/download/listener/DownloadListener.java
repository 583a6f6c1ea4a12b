package com.dratetia.support.download.listener;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadException;

import java.io.File;

/**
 * 下载回调；beforeDownload 与 afterDownload 在下载线程调用，其余在 init 所在线程调用
 */
public interface DownloadListener {

    void beforeDownload(DownloadInfo downloadInfo) throws DownloadException;

    void afterDownload(DownloadInfo downloadInfo, File file) throws DownloadException;

    void onDownloadingAdded(DownloadInfo downloadInfo);

    void onDownloadingStarted(DownloadInfo downloadInfo);

    void onDownloadingProgressUpdate(DownloadInfo downloadInfo, long now, long max);

    void onDownloadingPaused(DownloadInfo downloadInfo);

    void onDownloadingFailed(DownloadInfo downloadInfo, DownloadException e);

    void onDownloadingResumed(DownloadInfo downloadInfo);

    void onDownloadingCompleted(DownloadInfo downloadInfo, File file);

    void onDownloadingCanceled(DownloadInfo downloadInfo);
}

package com.dratetia.support.downloader.engine;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadConfig;
import com.dratetia.support.downloader.DownloadException;

/**
 * 下载引擎：配置持有一个实例，每个任务经 getDownloader() 取得自己的引擎
 */
public interface StorageProvider {

    StorageProvider getDownloader();

    /**
     * 阻塞下载到 savePath/文件名；暂停或取消后正常返回
     */
    void download(DownloadInfo info, DownloadConfig config, ProgressListener listener) throws DownloadException;

    void pause();

    void cancel();

    interface ProgressListener {
        void onProgress(DownloadInfo info, long currentDownloaded, long totalSize);
    }
}

package com.dratetia.support.downloader.repository;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadDispatcher;

import java.util.List;

/**
 * 任务数据源：就绪后向分发器发送 DATA_SOURCE_INITIALIZED，由管理器恢复其中的任务
 */
public interface DownloadRepository {

    List<DownloadInfo> getCompletedTasks();

    List<DownloadInfo> getPausedTasks();

    List<DownloadInfo> getWaitingTasks();

    boolean isReady();

    void setDispatcher(DownloadDispatcher dispatcher);
}

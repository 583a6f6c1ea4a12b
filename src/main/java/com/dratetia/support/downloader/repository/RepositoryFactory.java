package com.dratetia.support.downloader.repository;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadDispatcher;
import com.dratetia.support.downloader.model.ControlOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认数据源：进程内的任务列表，创建即就绪
 */
public final class RepositoryFactory {
    private static volatile DownloadRepository instance;

    private RepositoryFactory() {
    }

    public static DownloadRepository getInstance() {
        if (instance == null) {
            synchronized (RepositoryFactory.class) {
                if (instance == null) {
                    instance = new MemoryRepository();
                }
            }
        }
        return instance;
    }

    private static final class MemoryRepository implements DownloadRepository {
        private final List<DownloadInfo> completedTasks = new ArrayList<>();
        private final List<DownloadInfo> pausedTasks = new ArrayList<>();
        private final List<DownloadInfo> waitingTasks = new ArrayList<>();

        @Override
        public List<DownloadInfo> getCompletedTasks() {
            return completedTasks;
        }

        @Override
        public List<DownloadInfo> getPausedTasks() {
            return pausedTasks;
        }

        @Override
        public List<DownloadInfo> getWaitingTasks() {
            return waitingTasks;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setDispatcher(DownloadDispatcher dispatcher) {
            dispatcher.dispatch(ControlOperation.DATA_SOURCE_INITIALIZED);
        }
    }
}

package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.thread.DownloadTask;
import com.ss.android.socialbase.downloader.thread.TaskExecutor;

import java.util.List;

/**
 * The engine of this process: each added task runs as a DownloadTask worker on TaskExecutor.
 */
public class DownloadEngine extends IpcDownloadService {
    private final TaskExecutor taskExecutor = new TaskExecutor();

    @Override
    protected List<Integer> getTaskIds() {
        return taskExecutor.getTaskIds();
    }

    @Override
    public void saveTaskLength(int id, long completed) {
        taskExecutor.updateTaskBytes(id, completed);
    }

    @Override
    protected void onTaskAdded(int id, DownloadTaskBuilder model) {
        taskExecutor.executeTask(new DownloadTask(model, mainHandler));
    }

    @Override
    public void registerDownloadMonitor(DownloadTask monitor) {
        taskExecutor.executeTask(monitor);
    }

    @Override
    public boolean isTaskDownloading(int id) {
        return taskExecutor.isTaskAlive(id);
    }

    @Override
    protected void stopTaskInternal(int id) {
        taskExecutor.pauseTask(id);
    }

    @Override
    protected DownloadTask getDownloadMonitor(int id) {
        return taskExecutor.pauseTask(id);
    }
}

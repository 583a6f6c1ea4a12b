package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.impls.IpcDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

/**
 * Where a built task enters the engine, and where listeners join a task by id.
 */
public class DownloadPrefsHolder {
    private static final DownloadPrefsHolder instance = new DownloadPrefsHolder();

    public static DownloadPrefsHolder getInstance() {
        return instance;
    }

    public void enqueue(DownloadTaskBuilder builder) {
        IpcDownloadService service = DownloadProvider2.getIpcDownloadService();
        if (service != null) {
            service.startDownload(builder);
        }
    }

    public void addListener(int id, DownloadEventListener listener, ListenerType type, boolean log) {
        IpcDownloadService service = DownloadProvider2.getIpcDownloadService();
        if (service != null && listener != null) {
            service.addTaskListener(id, listener.hashCode(), listener, type, log);
        }
    }

    public int getStatus(int id) {
        DownloadInfo info = DownloadProvider2.getInstance().getDownloadInfo(id);
        return info == null ? 0 : info.getStatus();
    }

    public void setStatus(int id, int status) {
        DownloadInfo info = DownloadProvider2.getInstance().getDownloadInfo(id);
        DownloadInfoDao dao = DownloadProvider2.getDownloadInfoDao();
        if (info != null && dao != null) {
            info.setStatus(status);
            dao.insertOrUpdateInfo(info);
        }
    }

    /**
     * The flag a task is retried under when it fails.
     */
    public void setStatus(int id, boolean forceRetry) {
        DownloadInfo info = DownloadProvider2.getInstance().getDownloadInfo(id);
        DownloadInfoDao dao = DownloadProvider2.getDownloadInfoDao();
        if (info != null && dao != null) {
            info.setForceRetry(forceRetry);
            dao.insertOrUpdateInfo(info);
        }
    }
}

package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Environment;

import com.ss.android.socialbase.downloader.impls.IpcDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-facing entry of the engine: builders, lookups of stored tasks and task control.
 */
public class DownloadStore {
    private static volatile DownloadStore instance;
    private volatile DownloadStatusListener statusListener;

    private DownloadStore(Context context) {
        DownloadProvider2.init(context);
    }

    public static DownloadStore getStore(Context context) {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore(context);
                }
            }
        }
        return instance;
    }

    public static DownloadStore getInstance(Context context) {
        return getStore(context);
    }

    public static DownloadTaskBuilder createBuilder(Context context) {
        getStore(context);
        return new DownloadTaskBuilder();
    }

    public DownloadStatusListener getStatusListener() {
        return statusListener;
    }

    public DownloadStatusListener getGlobalListener() {
        return statusListener;
    }

    public void setStatusListener(DownloadStatusListener listener) {
        this.statusListener = listener;
    }

    public void addListener(DownloadStatusListener listener) {
        setStatusListener(listener);
    }

    /**
     * The app's external Downloads folder, or a folder in its files when there is no external
     * storage.
     */
    public File getDefaultDir() {
        Context context = DownloadProvider2.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir != null ? dir : new File(context.getFilesDir(), "downloads");
    }

    public void cancelByName(String name) {
        for (DownloadInfo info : findInfosByName(name)) {
            DownloadProvider2.getIpcDownloadService().cancelTask(info.getId(), true);
        }
    }

    public DownloadInfo findInfoById(int id) {
        IpcDownloadService service = DownloadProvider2.getIpcDownloadService();
        return service == null ? null : service.getDownloadInfo(id);
    }

    public DownloadInfo findInfo(String url, String savePath) {
        for (DownloadInfo info : dao().listInfosByUrl(url)) {
            if (info != null && savePath != null && savePath.equals(info.getSavePath())) {
                return info;
            }
        }
        return null;
    }

    public List<DownloadInfo> findInfosByMime(String mimeType) {
        return dao().listInfosByMime(mimeType);
    }

    public List<DownloadInfo> findFinishedInfosByMime(String mimeType) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : dao().listInfosByMime(mimeType)) {
            if (info != null && info.getStatus() == -3) {
                result.add(info);
            }
        }
        return result;
    }

    public List<DownloadInfo> findInfosByName(String name) {
        return dao().listInfosByName(name);
    }

    public void deleteTask(int id) {
        DownloadProvider2.getIpcDownloadService().clearTaskAsync(id, true);
    }

    public void restartTask(int id) {
        DownloadProvider2.getIpcDownloadService().resumeTask(id);
    }

    public void pauseTask(int id) {
        DownloadProvider2.getIpcDownloadService().pauseTask(id);
    }

    private static DownloadInfoDao dao() {
        return DownloadProvider2.getDownloadInfoDao();
    }
}

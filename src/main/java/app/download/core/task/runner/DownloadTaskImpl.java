package app.download.core.task.runner;

import app.download.core.api.base.config.ConfigExtra;
import app.download.core.api.base.config.ConfigListener;
import app.download.sdk.core.common.info.AppInfo;
import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;
import app.download.task.DownloadTaskManager;

import android.content.Context;

import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.appdownloader.DownloadTaskRequest;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A task on the app-download engine: bind starts the request's download through
 * AppDownloadManager (or joins the one running for it); its notification's events go on to
 * DownloadTaskManager's listeners.
 */
public class DownloadTaskImpl implements DownloadTask {
    private Context context;
    private int clickType;
    private AppInfo appInfo;
    private RequestInfo requestInfo;
    private long downloadId;
    private TaskInfo taskInfo;
    private DownloadOptions downloadOptions;
    private ConfigExtra configExtra;
    private ConfigListener configListener;
    private boolean pausedOnWifi;
    private volatile boolean active;
    private volatile long lastActiveTime;
    private volatile boolean started;

    private final DownloadEventListener engineListener = new DownloadEventListener() {
        @Override
        public void onInfoChanged(DownloadInfo info) {
            if (info.getStatus() == -2) {
                started = false;
                DownloadTaskManager.getInstance().dispatchPause(info, "engine");
            } else if (!started) {
                // Events reach the main thread later, so the info may already be further on.
                started = true;
                DownloadTaskManager.getInstance().dispatchStart(info, "engine");
            }
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            DownloadTaskManager.getInstance().dispatchSuccess(info);
            DownloadTaskManager.getInstance().dispatchFinish(requestInfo, downloadOptions, taskInfo);
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException e) {
            DownloadTaskManager.getInstance().dispatchFailed(info, e, "engine");
        }
    };

    @Override
    public DownloadTask withContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public DownloadTask withAppInfo(int clickType, AppInfo appInfo) {
        this.clickType = clickType;
        this.appInfo = appInfo;
        return this;
    }

    @Override
    public DownloadTask withRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
        return this;
    }

    @Override
    public DownloadTask withDownloadId(long downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    @Override
    public DownloadTask withTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        return this;
    }

    @Override
    public DownloadTask withDownloadOptions(DownloadOptions downloadOptions) {
        this.downloadOptions = downloadOptions;
        return this;
    }

    @Override
    public DownloadTask withConfigExtra(ConfigExtra configExtra) {
        this.configExtra = configExtra;
        return this;
    }

    @Override
    public DownloadTask withConfigListener(ConfigListener configListener) {
        this.configListener = configListener;
        return this;
    }

    /**
     * The request's unique code is its url; the engine gives a url saved to one path one id, so a
     * second bind joins the running download.
     */
    @Override
    public void bind() {
        active = true;
        lastActiveTime = System.currentTimeMillis();
        if (context == null || requestInfo == null || requestInfo.getUniqueCode() == null) {
            return;
        }
        final RequestInfo boundRequestInfo = requestInfo;
        DownloadTaskRequest request = new DownloadTaskRequest(context, requestInfo.getUniqueCode())
                .name(requestInfo.getFileName())
                .title(requestInfo.getName())
                .savePath(requestInfo.getSavePath())
                .mimeType(requestInfo.getMimeType())
                .packageName(requestInfo.getPackageName())
                .retryCount(requestInfo.getMaxRetry())
                .onlyWifi(!requestInfo.isAllowMobile() || pausedOnWifi)
                .autoInstall(requestInfo.isAutoInstall())
                .autoInstallWithNotification(requestInfo.isAutoInstall())
                .showNotification(downloadOptions == null || downloadOptions.isShowNotification())
                .eventEmitter(new DownloadEventListener() {
                    @Override
                    public void onInfoChanged(DownloadInfo info) {
                        engineListener.onInfoChanged(info);
                    }

                    @Override
                    public void onCompleted(DownloadInfo info) {
                        DownloadTaskManager.getInstance().dispatchSuccess(info);
                        // Options and task info are configured after bind; they belong to this
                        // download only while the task still serves the same request.
                        RequestInfo current = requestInfo;
                        boolean same = current != null
                                && boundRequestInfo.getUniqueCode().equals(current.getUniqueCode());
                        DownloadTaskManager.getInstance().dispatchFinish(boundRequestInfo,
                                same ? downloadOptions : null, same ? taskInfo : null);
                    }

                    @Override
                    public void onFailed(DownloadInfo info, BaseException e) {
                        engineListener.onFailed(info, e);
                    }
                });
        if (requestInfo.getBackupUrls() != null) {
            request.backupUrls(requestInfo.getBackupUrls());
        }
        int id = AppDownloadManager.getInstance().addDownloadTask(request);
        if (id != 0) {
            downloadId = id;
        }
    }

    /**
     * Options given after bind take effect at the task's next bind.
     */
    @Override
    public void applyConfig(int clickType) {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Only the click that bound the task lets it go idle.
     */
    @Override
    public boolean release(int clickType) {
        if (clickType != this.clickType) {
            return false;
        }
        active = false;
        lastActiveTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public void destroy() {
        active = false;
        context = null;
        appInfo = null;
        requestInfo = null;
        taskInfo = null;
        downloadOptions = null;
        configExtra = null;
        configListener = null;
    }

    @Override
    public void setOption(boolean isPausedOnWifi) {
        this.pausedOnWifi = isPausedOnWifi;
    }
}

/*
 * Builds and starts download tasks through one shared manager that sits on top of
 * DownloadProvider2 and DownloadStore, and answers queries and control requests about those tasks.
 * init keeps any non-null callbacks and then runs a one-time setup. That setup initializes
 * DownloadProvider2, registers broadcast receivers and installs a retry callback; many methods
 * here later reach the store through DownloadProvider2.getContext(). addDownloadTask cleans up a
 * request (headers, file name, MIME type, save path) and stores per-task settings under an id
 * taken from URL and save path. It then wires notification and progress callbacks, fills a
 * DownloadTaskBuilder and starts it, either at once or after a notification permission prompt. The
 * query methods look a task up by URL across several directories, and controlTask turns a status
 * code into a delete, restart, status query or pause.
 */
package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import download.sdk.core.base.common.mime.MimeTypes;
import vendor.download.core.lib.common.monitor.ErrorReporter;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.engine.impl.util.DownloadChunkUtils;
import com.ss.android.socialbase.appdownloader.AppDownloadConstants.UserAgentHolder;
import com.ss.android.socialbase.appdownloader.AppDownloadHelper.DownloadCallbackImpl;
import com.ss.android.socialbase.appdownloader.notification.DownloadEventNotifier;
import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.notification.NotificationPermissionHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.depend.PermissionHandler;
import com.ss.android.socialbase.downloader.depend.DownloadHandler;
import com.ss.android.socialbase.downloader.depend.ProgressCallback;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStatusListener;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.DownloadDispatcher;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * App 下载管理器，提供下载任务创建、回调注册与查询能力。
 *
 * @see DownloadTaskRequest 下载任务请求构建器
 */
public class AppDownloadManager {

    private static final String TAG = "";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a reference
     * whose construction another thread has not finished publishing.
     */
    private static volatile AppDownloadManager instance;
    /**
     * Set only at the end of initOnce, so the setup runs once per process; a call with a null
     * context leaves it false and allows a later retry.
     */
    private static boolean initialized;
    /**
     * Set only after all three receiver registrations succeed; if any of them throws, it stays
     * false.
     */
    private static boolean receiversRegistered;

    private PermissionHandler permissionHandler;
    private DownloadInfoCallback interceptor;
    private DownloadConfirmCallback dialogListener;
    /**
     * Assigned only by init, and only when a non-null provider is passed, so a later init with
     * null keeps the earlier one.
     */
    private UriProvider defaultListener;
    private DownloadReceiver downloadReceiver;
    private DownloadStatusCallback actionListener;
    /**
     * The default progress callback in addDownloadTask reads this field when a failure happens,
     * not when the task is created. A later init that passes a new callback therefore also
     * redirects failures of tasks that already exist.
     */
    private DownloadErrorCallback eventListener;
    private NotificationBuilderProvider serviceListener;
    private DialogProvider notificationListener;
    /**
     * Changed only through setDownloadPath, which ignores empty values.
     */
    private String downloadPath;
    private String downloadUrl;
    private DownloadHandler downloadHandler;

    private AppDownloadManager() {
    }

    /**
     * 单例入口，线程安全。
     */
    public static AppDownloadManager getInstance() {
        // The first null check skips the lock on every call after creation. The second check,
        // inside the lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AppDownloadManager.class) {
                if (instance == null) {
                    instance = new AppDownloadManager();
                }
            }
        }
        return instance;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化，注册各类回调。
     *
     * @param context          上下文
     * @param appId            应用 ID（未使用）
     * @param uriProvider      URI 提供者
     * @param statusCallback   下载状态回调
     * @param errorCallback    下载错误回调
     */
    @Deprecated
    public void init(Context context, String appId, UriProvider uriProvider,
                     DownloadStatusCallback statusCallback, DownloadErrorCallback errorCallback) {
        // Each callback is replaced only when the caller passes a non-null value, so callers can
        // update one callback without clearing the others.
        if (uriProvider != null) {
            defaultListener = uriProvider;
        }
        if (statusCallback != null) {
            actionListener = statusCallback;
        }
        if (errorCallback != null) {
            eventListener = errorCallback;
        }
        initOnce(context);
    }

    /**
     * 首次调用时完成下载组件初始化与广播注册。
     */
    private void initOnce(Context context) {
        // A null context returns without setting initialized, so the setup can still run later
        // with a valid context.
        if (context == null || initialized) {
            return;
        }
        MimeTypes.register("application/vnd.android.package-archive");
        // Must come before registerReceivers, which gets its Context from
        // DownloadProvider2.getContext().
        DownloadProvider2.init(context);
        DownloadProvider2.setCallback(new DownloadCallbackImpl());
        // The install queue counts started activities from here on.
        InstallQueueManager.getInstance();
        registerReceivers();
        registerDownloadCallback();
        // Set even when registerReceivers swallowed an exception, so initOnce will not try the
        // receivers again.
        initialized = true;
    }

    // ==================== Receivers ====================

    private void registerReceivers() {
        if (receiversRegistered) {
            return;
        }
        // The same receiver instance is used for all three filters and kept across calls.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        try {
            // Connectivity changes, boot completion and the app's own download-complete broadcast
            // all go to the receiver through this one filter.
            IntentFilter connectivity = new IntentFilter();
            connectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            connectivity.addAction("android.intent.action.BOOT_COMPLETED");
            connectivity.addAction("android.ss.intent.action.DOWNLOAD_COMPLETE");

            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry a package: data URI, and media mount broadcasts carry a
            // file: URI. A filter without the matching scheme would not match them, so each gets
            // its own scheme.
            packageFilter.addDataScheme("package");

            IntentFilter mountFilter = new IntentFilter();
            mountFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mountFilter.addDataScheme("file");

            Context appContext = DownloadProvider2.getContext();
            registerReceiver(appContext, connectivity);
            registerReceiver(appContext, packageFilter);
            registerReceiver(appContext, mountFilter);
            receiversRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // From API 33 a receiver of a non-system action needs an export flag; the actions here are
    // system ones or the app's own, so it is not exported.
    private void registerReceiver(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Only on API 21 and above does the dispatcher get a retry callback; below that no callback is
     * installed here.
     */
    private void registerDownloadCallback() {
        if (Build.VERSION.SDK_INT >= 21) {
            DownloadDispatcher.setRetryCallback(new DownloadDispatcher.RetryCallback() {
                @Override
                public void onRetry(DownloadInfo info, long nextDelayMillis, boolean isWifi, int retryCount) {
                    // Passes the task, the delay before the next try, the Wi-Fi flag and the retry
                    // count unchanged to RetryJobSchedulerService.schedule.
                    RetryJobSchedulerService.schedule(info, nextDelayMillis, isWifi, retryCount);
                }
            });
        }
    }

    // ==================== 下载任务 ====================

    /**
     * 创建一个下载任务并开始下载。
     *
     * @return 任务 ID；入参为空、url 为空、保存路径或文件名为空或出错时返回 0
     */
    public int addDownloadTask(DownloadTaskRequest request) {
        // A missing request or context gives 0, the same value used for every other failure.
        // Callers must therefore treat 0 as "no task".
        if (request == null || request.getContext() == null) {
            return 0;
        }
        try {
            // Headers are built first, and a User-Agent is always present in the result (see
            // buildHeaders).
            List<HttpHeader> headers = buildHeaders(request.getHeaders());

            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) {
                return 0;
            }

            int userAgreeState = request.getUserAgreeState();
            // Only a state of exactly 0 counts as agreed; any other value, including a negative
            // one, does not.
            boolean isUserAgreed = userAgreeState == 0;

            String fileName = request.getName();
            String title = request.getTitle();
            if (TextUtils.isEmpty(fileName)) {
                fileName = DownloadUtils.buildFileName(url, title, request.getMimeType(), isUserAgreed);
            }
            // Keeps the last 255 characters so the extension stays. For example, a 300-character
            // name keeps characters 45 to 299, so a trailing ".apk" survives.
            if (fileName.length() > 255) {
                fileName = fileName.substring(fileName.length() - 255);
            }
            // The title falls back to the file name after any truncation.
            if (TextUtils.isEmpty(title)) {
                title = fileName;
            }
            String mimeType = request.getMimeType();
            // A name ending in ".apk" gets the package-archive MIME type unless
            // DownloadUtils.isApkMime already accepts the requested type. resolveMimeType applies
            // the same rule.
            if (fileName.endsWith(".apk") && !DownloadUtils.isApkMime(request.getMimeType())) {
                mimeType = "application/vnd.android.package-archive";
            }

            String savePath = request.getSavePath();
            // Falls back to the default path when the request's own path is empty. It returns 0
            // below if that default is empty too.
            if (TextUtils.isEmpty(request.getSavePath())) {
                savePath = DownloadUtils.getDefaultSavePath();
            }
            if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
                return 0;
            }

            // The id depends only on URL and save path, so the same pair always maps to the same
            // task id. That id is also what this method returns.
            int downloadId = DownloadProvider2.getId(url, savePath);

            // When the request's settings enable this flag and a stored task with the same id
            // exists, that task's saved settings replace the request's. If they fail to parse, the
            // request keeps its own settings.
            if (SettingsProvider.getSettings(request.getDownloadSettings()).getBoolean("resume_task_override_settings")) {
                DownloadInfo existingInfo = DownloadStore.getStore(DownloadProvider2.getContext())
                        .findInfoById(downloadId);
                if (existingInfo != null) {
                    try {
                        JSONObject json = new JSONObject(existingInfo.getDownloadSettingString());
                        request.setDownloadSettings(json);
                    } catch (Throwable ignored) {
                    }
                }
            }
            // Must run before the getTaskSettings reads below, which look up the settings by id.
            SettingsProvider.setTaskSettings(downloadId, request.getDownloadSettings());

            boolean forceOverwrite = request.isForce();
            // Turns force on only when all of these hold: modify_force is 1 (1 when the key is
            // missing), the request did not already force, DownloadChunkUtils.isSameFile returns
            // true for this path and name, and the store has no task with this id. Otherwise the
            // request's own value is kept.
            forceOverwrite = SettingsProvider.getTaskSettings(downloadId).optInt("modify_force", 1) == 1
                    && !forceOverwrite
                    && DownloadChunkUtils.isSameFile(savePath, fileName)
                    && DownloadStore.getStore(request.getContext()).findInfoById(downloadId) == null
                    ? true : forceOverwrite;

            DownloadEventListener eventListener = request.getNotificationEventListener();
            // A notifier is created only when the caller gave none and a notification is shown or
            // the install runs silently. An event emitter takes priority over building the
            // notifier from task fields.
            if (eventListener == null && (request.isShowNotification() || request.isAutoInstallWithoutNotification())) {
                if (request.getEventEmitter() != null) {
                    eventListener = new DownloadEventNotifier(request.getEventEmitter());
                } else {
                    eventListener = new DownloadEventNotifier(request.getContext(), downloadId, title, savePath,
                            fileName, request.getExtra());
                }
            }

            ProgressCallback progressCallback = request.getProgressCallback();
            if (progressCallback == null) {
                // This default callback only forwards failures, and only if an error callback was
                // set through init at that moment.
                progressCallback = new ProgressCallback() {
                    @Override
                    public void onDownloadFailed(DownloadInfo info, BaseException e, int retryCount) {
                        if (AppDownloadManager.this.eventListener != null) {
                            AppDownloadManager.this.eventListener.onDownloadFailed(info, e, retryCount);
                        }
                    }
                };
            }

            // Listeners registered on DownloadProvider2 are added to this request, so every task
            // created here reaches them.
            List<DownloadListener> registeredListeners = DownloadProvider2.getListeners();
            if (!registeredListeners.isEmpty()) {
                for (DownloadListener listener : registeredListeners) {
                    request.addDownloadListener(listener);
                }
            }

            // Adds both auto-install flags to the caller's extra JSON. For example, {"a":1}
            // becomes
            // {"a":1,"auto_install_with_notification":false,"auto_install_without_notification":true}.
            // If the extra is not valid JSON, the catch keeps the original string unchanged.
            String extraJson = request.getExtra();
            try {
                JSONObject extrasObj;
                if (!TextUtils.isEmpty(extraJson)) {
                    extrasObj = new JSONObject(extraJson);
                } else {
                    extrasObj = new JSONObject();
                }
                extrasObj.put("auto_install_with_notification", request.isAutoInstallWithNotification());
                extrasObj.put("auto_install_without_notification", request.isAutoInstallWithoutNotification());
                extraJson = extrasObj.toString();
            } catch (Throwable ignored) {
            }

            // A silent auto-install still counts as showing a notification. This flag also goes to
            // the builder and to the permission check below.
            boolean showNotification = request.isShowNotification() || request.isAutoInstallWithoutNotification();
            if (showNotification) {
                // The notification is shown before the task starts only when
                // enable_notification_ui is at least 1.
                int dnOption = SettingsProvider.getTaskSettings(downloadId).getInt("enable_notification_ui");
                if (dnOption >= 1) {
                    NotificationHelper.getInstance().showNotification(downloadId, request.getNotificationParams());
                }
            }

            final DownloadTaskBuilder builder = DownloadStore.createBuilder(request.getContext());
            builder.url(url);
            builder.onlyWifi(request.isOnlyWifi());
            builder.name(fileName);
            builder.title(title);
            builder.savePath(savePath);
            builder.retryCount(request.getRetryCount());
            builder.headers(headers);
            builder.progressCallback(progressCallback);
            builder.backupUrlRetryCount(request.getBackupUrlRetryCount());
            builder.autoResume(request.isAutoResume());
            builder.showNotification(showNotification);
            builder.extra(extraJson);
            builder.mimeType(mimeType);
            builder.needIndependentProcess(request.isNeedIndependentProcess());
            builder.headConnectionAvailable(request.isHeadConnectionAvailable());
            builder.retryDelay(request.getRetryDelay());
            builder.notificationEventListener(eventListener);
            builder.downloadResultHolder(wrapDownloadListener(request.getDownloadActionCallback()));
            builder.force(forceOverwrite);
            builder.needHttpsToHttpRetry(request.isNeedHttpsToHttpRetry());
            builder.packageName(request.getPackageName());
            builder.md5(request.getMd5());
            builder.expectFileLength(request.getExpectFileLength());
            builder.needRetryDelay(request.isNeedRetryDelay());
            builder.needReuseFirstConnection(request.isNeedReuseFirstConnection());
            builder.chunkStrategy(request.getChunkStrategy());
            builder.iconUrl(request.getIconUrl());
            builder.ignoreDataVerify(request.isIgnoreDataVerify());
            builder.addListenerToSameTask(request.isAddListenerToSameTask());
            builder.needSdkMonitor(request.isNeedSdkMonitor());
            builder.monitorScene(request.getMonitorScene());
            builder.extraMonitorStatus(request.getExtraMonitorStatus());
            builder.needPostProgress(request.isNeedPostProgress());
            builder.minProgressTimeMsInterval(request.getMinProgressTimeMsInterval());
            builder.monitorListener(request.getMonitorListener());
            builder.maxProgressCount(request.getMaxProgressCount());
            builder.enqueueType(request.getEnqueueType());
            builder.fileUriProvider(request.getFileUriProvider());
            builder.throttleNetSpeed(request.getThrottleNetSpeed());
            builder.forbiddenHandler(request.getForbiddenHandler());
            builder.diskSpaceHandler(request.getDiskSpaceHandler());
            builder.downloadSettings(request.getDownloadSettings());
            builder.notificationParams(request.getNotificationParams());
            builder.distinctDirectory(request.isDistinctDirectory());
            builder.autoInstall(request.isAutoInstall());
            builder.chunkAdjustCalculator(request.getChunkAdjustCalculator());
            builder.chunkCalculator(request.getChunkCalculator());
            builder.needDefaultHttpServiceBackup(request.isNeedDefaultHttpServiceBackup());
            builder.downloadCompleteHandler(request.getDownloadCompleteHandler());
            builder.savePathRedirected(request.isSavePathRedirected());

            if (builder != null && !request.getBackupUrls().isEmpty()) {
                builder.backupUrls(request.getBackupUrls());
            }

            if (builder != null) {
                // Starts at once if any of these hold: no notification, no permission needed, no
                // usable activity, or a permission request already running. Only otherwise is the
                // start deferred.
                if (!showNotification || !request.isNeedNotificationPermission()
                        || request.getActivity() == null
                        || request.getActivity().isFinishing()
                        || NotificationPermissionHelper.isRequesting()) {
                    ForegroundServiceHelper.log(TAG, "notification permission need not request, start download :"
                            + title);
                    prepareTask(builder, userAgreeState, isUserAgreed);
                    builder.getDownloadInfo();
                } else {
                    // 需要先申请通知权限，无论授权与否都会开始下载
                    final String taskTitle = title;
                    final boolean agreed = isUserAgreed;
                    NotificationPermissionHelper.requestPermission(request.getActivity(),
                            new PromptCallback() {
                                @Override
                                public void onPositiveClick() {
                                    ForegroundServiceHelper.log(TAG, "notification permission granted, start download :"
                                            + taskTitle);
                                    prepareTask(builder, userAgreeState, agreed);
                                }

                                @Override
                                public void onNegativeClick() {
                                    ForegroundServiceHelper.log(TAG, "notification permission denied, start download :"
                                            + taskTitle);
                                    prepareTask(builder, userAgreeState, agreed);
                                }
                            });
                }
            }

            // The id is returned even when the start waits on the permission prompt, so the task
            // may not exist yet when the caller gets it.
            return downloadId;
        } catch (Throwable e) {
            // The request is not null here because of the early check at the top, so its monitor
            // listener can receive the 1003 error.
            ErrorReporter.reportError(request.getMonitorListener(), null,
                    new BaseException(1003,
                            DownloadChunkUtils.getErrorMessage(e, "addDownloadTask")), 0);
            ForegroundServiceHelper.logError(TAG, String.format("add download task error:%s", e));
            return 0;
        }
    }

    // ==================== Getters & Setters ====================

    public PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public DownloadHandler getDownloadHandler() {
        return downloadHandler;
    }

    public NotificationBuilderProvider getServiceListener() {
        return serviceListener;
    }

    public DialogProvider getNotificationListener() {
        return notificationListener;
    }

    public UriProvider getDefaultListener() {
        return defaultListener;
    }

    public DownloadStatusCallback getActionListener() {
        return actionListener;
    }

    public DownloadErrorCallback getEventListener() {
        return eventListener;
    }

    public DownloadConfirmCallback getDialogListener() {
        return dialogListener;
    }

    public DownloadInfoCallback getInterceptor() {
        return interceptor;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getDownloadDir() {
        // The store is reached through the provider's Context, which initOnce sets up.
        return DownloadStore.getStore(DownloadProvider2.getContext()).getDefaultDir();
    }

    public DownloadStatusListener getDownloadSettings() {
        // Returns the store's global listener.
        return DownloadStore.getStore(DownloadProvider2.getContext()).getGlobalListener();
    }

    public boolean isPackageFlagEnabled() {
        // A missing key counts as 1, so this is true unless the config sets package_flag_config to
        // another value.
        return SettingsProvider.getConfig().optInt("package_flag_config", 1) == 1;
    }

    public void setPermissionHandler(PermissionHandler handler) {
        this.permissionHandler = handler;
    }

    public void setInterceptor(DownloadInfoCallback interceptor) {
        this.interceptor = interceptor;
    }

    public void setDialogListener(DownloadConfirmCallback dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setDownloadHandler(DownloadHandler handler) {
        this.downloadHandler = handler;
    }

    public void setDownloadPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.downloadPath = path;
    }

    public void registerDownloadListener(DownloadStatusListener listener) {
        DownloadStore.getStore(DownloadProvider2.getContext()).addListener(listener);
    }

    // ==================== 查询 ====================

    /**
     * 根据 URL 查询下载信息，依次在默认下载目录、外部文件目录、公共下载目录、内部文件目录中查找，
     * 仍未找到且配置允许时按 URL 列表查找。
     *
     * @return 对应下载任务的 {@link DownloadInfo}，未找到返回 null
     */
    public DownloadInfo getAppDownloadInfo(Context context, String url) {
        // Empty URL or null context gives null without touching the store.
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        try {
            DownloadInfo info = queryDownloadInfo(context, url, getDownloadDir());
            if (info == null) {
                // A null directory, such as an unavailable external files dir, makes
                // queryDownloadInfo return null, and the search moves on to the next location.
                info = queryDownloadInfo(context, url, context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            }
            if (info == null) {
                info = queryDownloadInfo(context, url,
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            }
            if (info == null) {
                info = queryDownloadInfo(context, url, context.getFilesDir());
            }
            // Read on every call, but used only when all four directory lookups found nothing.
            boolean getByList = SettingsProvider.getInstance().getBoolean("get_download_info_by_list");
            if (info == null && getByList) {
                // The URL is passed as the name for the list lookup.
                info = findActiveDownloadInfo(context, url);
            }
            return info;
        } catch (Throwable e) {
            ForegroundServiceHelper.log(TAG, String.format("getAppDownloadInfo error:%s", e.getMessage()));
            return null;
        }
    }

    public List<DownloadInfo> getApkDownloadInfos(Context context) {
        return DownloadStore.getStore(context).findInfosByMime("application/vnd.android.package-archive");
    }

    public List<DownloadInfo> getFinishedApkInfos(Context context) {
        return DownloadStore.getStore(context).findFinishedInfosByMime("application/vnd.android.package-archive");
    }

    public String resolveMimeType(String fileName, String currentMime) {
        // Returns currentMime unchanged for an empty name, a name not ending in ".apk", or a type
        // that DownloadUtils.isApkMime accepts. For example, "game.apk" with
        // "application/octet-stream" gets the package-archive type if isApkMime rejects it.
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk") || DownloadUtils.isApkMime(currentMime)) {
            return currentMime;
        }
        return "application/vnd.android.package-archive";
    }

    // ==================== 任务控制 ====================

    /**
     * 根据状态码对下载任务执行相应的控制操作。
     *
     * @param context 上下文
     * @param taskId  任务 ID
     * @param action  状态码
     */
    public void controlTask(Context context, int taskId, int action) {
        try {
            switch (action) {
                // -4 and -1 both delete, -2 restarts, and -3 runs a status query whose result is
                // discarded.
                case -4:
                case -1:
                    DownloadStore.getStore(context).deleteTask(taskId);
                    return;
                case -2:
                    DownloadStore.getStore(context).restartTask(taskId);
                    return;
                case -3:
                    DownloadUtils.queryStatus(context, taskId, true);
                    return;
                // Codes 1 through 5, 7 and 8 pause the task. 0, 6 and any other value fall to the
                // default and do nothing.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                    DownloadStore.getStore(context).pauseTask(taskId);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Failures from the store are printed and otherwise ignored, so the caller gets no
            // signal that the action failed.
            e.printStackTrace();
        }
    }

    /**
     * 取消指定名称的下载任务。
     */
    public void cancelTask(String taskName) {
        DownloadStore.getStore(DownloadProvider2.getContext()).cancelByName(taskName);
    }

    // ==================== 工具方法 ====================

    private List<HttpHeader> buildHeaders(List<HttpHeader> headers) {
        List<HttpHeader> result = new ArrayList<>();
        boolean hasUserAgent = false;
        if (headers != null && headers.size() > 0) {
            for (HttpHeader header : headers) {
                // Null headers and headers with an empty name or value are dropped. The rest are
                // copied into new HttpHeader objects.
                if (header == null || TextUtils.isEmpty(header.getName()) || TextUtils.isEmpty(header.getValue())) {
                    continue;
                }
                // The match is case-sensitive. A header named "user-agent" is kept but does not
                // count, so the default User-Agent is appended as well.
                if (header.getName().equals("User-Agent")) {
                    hasUserAgent = true;
                }
                result.add(new HttpHeader(header.getName(), header.getValue()));
            }
        }
        if (!hasUserAgent) {
            result.add(new HttpHeader("User-Agent", UserAgentHolder.USER_AGENT));
        }
        return result;
    }

    private DownloadResultHolder wrapDownloadListener(final DownloadActionCallback callback) {
        // Returning null leaves the builder without a result holder when the caller gave no
        // callback.
        if (callback == null) {
            return null;
        }
        return new DownloadResultHolder() {
            @Override
            public void onEvent(int eventType, DownloadInfo downloadInfo, String fileName, String from) {
                switch (eventType) {
                    // Event types 1, 3, 5, 6 and 7 are all reported the same way, with task id,
                    // file name, current status and total bytes. Unknown types are ignored.
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        callback.onEventWithCode(downloadInfo.getId(), fileName, downloadInfo.getStatus(), downloadInfo.getTotalBytes());
                        break;
                    case 8:
                        callback.onErrorEvent(downloadInfo.getId(), downloadInfo.getUrl(), fileName, from);
                        break;
                    case 9:
                        // Uses the provider's Context, not one from the request, and passes the
                        // file name.
                        callback.openLink(DownloadProvider2.getContext(), fileName);
                        break;
                    case 10:
                        callback.onDownloadUpdate(downloadInfo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean checkState(boolean startDownload) {
                return callback.checkState(startDownload);
            }

            @Override
            public String getTag() {
                return callback.getTag();
            }
        };
    }

    private DownloadInfo queryDownloadInfo(Context context, String url, File dir) {
        // A null directory is normal here, because some environment directories can be
        // unavailable.
        if (context == null || TextUtils.isEmpty(url) || dir == null) {
            return null;
        }
        return DownloadStore.getStore(context).findInfo(url, dir.getAbsolutePath());
    }

    private void prepareTask(DownloadTaskBuilder builder, int userAgreeState, boolean isUserAgreed) {
        if (builder == null) {
            return;
        }
        // The task starts before its DownloadInfo is read, so the agreement fields are set on the
        // info the start produced.
        builder.start();
        DownloadInfo info = builder.getDownloadInfo();
        if (info != null) {
            info.setUserAgreeState(userAgreeState);
        }
        // Only a true value is written. A state that is not agreed never sets the flag to false,
        // and leaves whatever the info already held.
        if (info != null && isUserAgreed) {
            info.setUserAgreed(isUserAgreed);
        }
    }

    private DownloadInfo findActiveDownloadInfo(Context context, String name) {
        List<DownloadInfo> infos = DownloadStore.getStore(context).findInfosByName(name);
        if (infos == null) {
            return null;
        }
        for (DownloadInfo info : infos) {
            // Returns the first non-null active match in list order. Inactive matches are skipped,
            // and a list with none gives null.
            if (info != null && info.isActive()) {
                return info;
            }
        }
        return null;
    }

    /**
     * 查询指定下载任务的状态，结果为 1 时返回 true。
     */
    public static boolean checkTaskStatus(Context context, int downloadId) {
        // Uses the same status query as controlTask's -3 case, but keeps the result.
        return DownloadUtils.queryStatus(context, downloadId, true) == 1;
    }
}

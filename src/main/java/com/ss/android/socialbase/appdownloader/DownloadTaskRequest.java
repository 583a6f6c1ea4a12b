package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.content.Context;

import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.depend.ChunkStrategy;
import com.ss.android.socialbase.downloader.depend.DownloadConfigProvider;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadListener;
import com.ss.android.socialbase.downloader.depend.ProgressCallback;
import com.ss.android.socialbase.downloader.depend.TaskListener;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What AppDownloadManager.addDownloadTask starts: the url, where to save it and how the task runs.
 */
public class DownloadTaskRequest {
    private final Context context;
    private final String url;
    private List<String> backupUrls = new ArrayList<>();
    private final List<DownloadListener> downloadListeners = new ArrayList<>();
    private Activity activity;
    private List<HttpHeader> headers;
    private int userAgreeState;
    private String name;
    private String title;
    private String mimeType;
    private String savePath;
    private JSONObject downloadSettings;
    private boolean force;
    private DownloadEventListener notificationEventListener;
    private boolean showNotification = true;
    private boolean autoInstallWithoutNotification;
    private boolean autoInstallWithNotification;
    private DownloadEventListener eventEmitter;
    private String extra;
    private ProgressCallback progressCallback;
    private JSONObject notificationParams;
    private boolean onlyWifi;
    private int retryCount = 5;
    private int backupUrlRetryCount;
    private boolean autoResume = true;
    private boolean needIndependentProcess;
    private boolean headConnectionAvailable = true;
    private String retryDelay;
    private DownloadActionCallback downloadActionCallback;
    private boolean needHttpsToHttpRetry = false;
    private String packageName;
    private String md5;
    private long expectFileLength;
    private boolean needRetryDelay;
    private boolean needReuseFirstConnection;
    private ChunkStrategy chunkStrategy;
    private String iconUrl;
    private boolean ignoreDataVerify;
    private boolean addListenerToSameTask;
    private boolean needSdkMonitor;
    private String monitorScene;
    private int[] extraMonitorStatus;
    private boolean needPostProgress;
    private int minProgressTimeMsInterval = 100;
    private DownloadConfigProvider monitorListener;
    private int maxProgressCount = 100;
    private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    private UriProvider fileUriProvider;
    private long throttleNetSpeed;
    private Object forbiddenHandler;
    private Object diskSpaceHandler;
    private boolean distinctDirectory;
    private boolean autoInstall = true;
    private Object chunkAdjustCalculator;
    private Object chunkCalculator;
    private boolean needDefaultHttpServiceBackup;
    private TaskListener downloadCompleteHandler;
    private boolean savePathRedirected;
    private boolean needNotificationPermission;

    public DownloadTaskRequest(Context context, String url) {
        this.context = context == null ? null : context.getApplicationContext();
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getBackupUrls() {
        return backupUrls;
    }

    public DownloadTaskRequest backupUrls(List<String> backupUrls) {
        this.backupUrls = backupUrls;
        return this;
    }

    public void addDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public List<DownloadListener> getDownloadListeners() {
        return downloadListeners;
    }

    public Activity getActivity() {
        return activity;
    }

    public DownloadTaskRequest activity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public List<HttpHeader> getHeaders() {
        return headers;
    }

    public DownloadTaskRequest headers(List<HttpHeader> headers) {
        this.headers = headers;
        return this;
    }

    public int getUserAgreeState() {
        return userAgreeState;
    }

    public DownloadTaskRequest userAgreeState(int userAgreeState) {
        this.userAgreeState = userAgreeState;
        return this;
    }

    public String getName() {
        return name;
    }

    public DownloadTaskRequest name(String name) {
        this.name = name;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DownloadTaskRequest title(String title) {
        this.title = title;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public DownloadTaskRequest mimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadTaskRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public JSONObject getDownloadSettings() {
        return downloadSettings;
    }

    public DownloadTaskRequest downloadSettings(JSONObject downloadSettings) {
        this.downloadSettings = downloadSettings;
        return this;
    }

    public boolean isForce() {
        return force;
    }

    public DownloadTaskRequest force(boolean force) {
        this.force = force;
        return this;
    }

    public DownloadEventListener getNotificationEventListener() {
        return notificationEventListener;
    }

    public DownloadTaskRequest notificationEventListener(DownloadEventListener notificationEventListener) {
        this.notificationEventListener = notificationEventListener;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public DownloadTaskRequest showNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isAutoInstallWithoutNotification() {
        return autoInstallWithoutNotification;
    }

    public DownloadTaskRequest autoInstallWithoutNotification(boolean autoInstallWithoutNotification) {
        this.autoInstallWithoutNotification = autoInstallWithoutNotification;
        return this;
    }

    public boolean isAutoInstallWithNotification() {
        return autoInstallWithNotification;
    }

    public DownloadTaskRequest autoInstallWithNotification(boolean autoInstallWithNotification) {
        this.autoInstallWithNotification = autoInstallWithNotification;
        return this;
    }

    public DownloadEventListener getEventEmitter() {
        return eventEmitter;
    }

    public DownloadTaskRequest eventEmitter(DownloadEventListener eventEmitter) {
        this.eventEmitter = eventEmitter;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public DownloadTaskRequest extra(String extra) {
        this.extra = extra;
        return this;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public DownloadTaskRequest progressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public JSONObject getNotificationParams() {
        return notificationParams;
    }

    public DownloadTaskRequest notificationParams(JSONObject notificationParams) {
        this.notificationParams = notificationParams;
        return this;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public DownloadTaskRequest onlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public DownloadTaskRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getBackupUrlRetryCount() {
        return backupUrlRetryCount;
    }

    public DownloadTaskRequest backupUrlRetryCount(int backupUrlRetryCount) {
        this.backupUrlRetryCount = backupUrlRetryCount;
        return this;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public DownloadTaskRequest autoResume(boolean autoResume) {
        this.autoResume = autoResume;
        return this;
    }

    public boolean isNeedIndependentProcess() {
        return needIndependentProcess;
    }

    public DownloadTaskRequest needIndependentProcess(boolean needIndependentProcess) {
        this.needIndependentProcess = needIndependentProcess;
        return this;
    }

    public boolean isHeadConnectionAvailable() {
        return headConnectionAvailable;
    }

    public DownloadTaskRequest headConnectionAvailable(boolean headConnectionAvailable) {
        this.headConnectionAvailable = headConnectionAvailable;
        return this;
    }

    public String getRetryDelay() {
        return retryDelay;
    }

    public DownloadTaskRequest retryDelay(String retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public DownloadActionCallback getDownloadActionCallback() {
        return downloadActionCallback;
    }

    public DownloadTaskRequest downloadActionCallback(DownloadActionCallback downloadActionCallback) {
        this.downloadActionCallback = downloadActionCallback;
        return this;
    }

    public boolean isNeedHttpsToHttpRetry() {
        return needHttpsToHttpRetry;
    }

    public DownloadTaskRequest needHttpsToHttpRetry(boolean needHttpsToHttpRetry) {
        this.needHttpsToHttpRetry = needHttpsToHttpRetry;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadTaskRequest packageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getMd5() {
        return md5;
    }

    public DownloadTaskRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    public DownloadTaskRequest expectFileLength(long expectFileLength) {
        this.expectFileLength = expectFileLength;
        return this;
    }

    public boolean isNeedRetryDelay() {
        return needRetryDelay;
    }

    public DownloadTaskRequest needRetryDelay(boolean needRetryDelay) {
        this.needRetryDelay = needRetryDelay;
        return this;
    }

    public boolean isNeedReuseFirstConnection() {
        return needReuseFirstConnection;
    }

    public DownloadTaskRequest needReuseFirstConnection(boolean needReuseFirstConnection) {
        this.needReuseFirstConnection = needReuseFirstConnection;
        return this;
    }

    public ChunkStrategy getChunkStrategy() {
        return chunkStrategy;
    }

    public DownloadTaskRequest chunkStrategy(ChunkStrategy chunkStrategy) {
        this.chunkStrategy = chunkStrategy;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public DownloadTaskRequest iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public boolean isIgnoreDataVerify() {
        return ignoreDataVerify;
    }

    public DownloadTaskRequest ignoreDataVerify(boolean ignoreDataVerify) {
        this.ignoreDataVerify = ignoreDataVerify;
        return this;
    }

    public boolean isAddListenerToSameTask() {
        return addListenerToSameTask;
    }

    public DownloadTaskRequest addListenerToSameTask(boolean addListenerToSameTask) {
        this.addListenerToSameTask = addListenerToSameTask;
        return this;
    }

    public boolean isNeedSdkMonitor() {
        return needSdkMonitor;
    }

    public DownloadTaskRequest needSdkMonitor(boolean needSdkMonitor) {
        this.needSdkMonitor = needSdkMonitor;
        return this;
    }

    public String getMonitorScene() {
        return monitorScene;
    }

    public DownloadTaskRequest monitorScene(String monitorScene) {
        this.monitorScene = monitorScene;
        return this;
    }

    public int[] getExtraMonitorStatus() {
        return extraMonitorStatus;
    }

    public DownloadTaskRequest extraMonitorStatus(int[] extraMonitorStatus) {
        this.extraMonitorStatus = extraMonitorStatus;
        return this;
    }

    public boolean isNeedPostProgress() {
        return needPostProgress;
    }

    public DownloadTaskRequest needPostProgress(boolean needPostProgress) {
        this.needPostProgress = needPostProgress;
        return this;
    }

    public int getMinProgressTimeMsInterval() {
        return minProgressTimeMsInterval;
    }

    public DownloadTaskRequest minProgressTimeMsInterval(int minProgressTimeMsInterval) {
        this.minProgressTimeMsInterval = minProgressTimeMsInterval;
        return this;
    }

    public DownloadConfigProvider getMonitorListener() {
        return monitorListener;
    }

    public DownloadTaskRequest monitorListener(DownloadConfigProvider monitorListener) {
        this.monitorListener = monitorListener;
        return this;
    }

    public int getMaxProgressCount() {
        return maxProgressCount;
    }

    public DownloadTaskRequest maxProgressCount(int maxProgressCount) {
        this.maxProgressCount = maxProgressCount;
        return this;
    }

    public EnqueueType getEnqueueType() {
        return enqueueType;
    }

    public DownloadTaskRequest enqueueType(EnqueueType enqueueType) {
        this.enqueueType = enqueueType;
        return this;
    }

    public UriProvider getFileUriProvider() {
        return fileUriProvider;
    }

    public DownloadTaskRequest fileUriProvider(UriProvider fileUriProvider) {
        this.fileUriProvider = fileUriProvider;
        return this;
    }

    public long getThrottleNetSpeed() {
        return throttleNetSpeed;
    }

    public DownloadTaskRequest throttleNetSpeed(long throttleNetSpeed) {
        this.throttleNetSpeed = throttleNetSpeed;
        return this;
    }

    public Object getForbiddenHandler() {
        return forbiddenHandler;
    }

    public DownloadTaskRequest forbiddenHandler(Object forbiddenHandler) {
        this.forbiddenHandler = forbiddenHandler;
        return this;
    }

    public Object getDiskSpaceHandler() {
        return diskSpaceHandler;
    }

    public DownloadTaskRequest diskSpaceHandler(Object diskSpaceHandler) {
        this.diskSpaceHandler = diskSpaceHandler;
        return this;
    }

    public boolean isDistinctDirectory() {
        return distinctDirectory;
    }

    public DownloadTaskRequest distinctDirectory(boolean distinctDirectory) {
        this.distinctDirectory = distinctDirectory;
        return this;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public DownloadTaskRequest autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public Object getChunkAdjustCalculator() {
        return chunkAdjustCalculator;
    }

    public DownloadTaskRequest chunkAdjustCalculator(Object chunkAdjustCalculator) {
        this.chunkAdjustCalculator = chunkAdjustCalculator;
        return this;
    }

    public Object getChunkCalculator() {
        return chunkCalculator;
    }

    public DownloadTaskRequest chunkCalculator(Object chunkCalculator) {
        this.chunkCalculator = chunkCalculator;
        return this;
    }

    public boolean isNeedDefaultHttpServiceBackup() {
        return needDefaultHttpServiceBackup;
    }

    public DownloadTaskRequest needDefaultHttpServiceBackup(boolean needDefaultHttpServiceBackup) {
        this.needDefaultHttpServiceBackup = needDefaultHttpServiceBackup;
        return this;
    }

    public TaskListener getDownloadCompleteHandler() {
        return downloadCompleteHandler;
    }

    public DownloadTaskRequest downloadCompleteHandler(TaskListener downloadCompleteHandler) {
        this.downloadCompleteHandler = downloadCompleteHandler;
        return this;
    }

    public boolean isSavePathRedirected() {
        return savePathRedirected;
    }

    public DownloadTaskRequest savePathRedirected(boolean savePathRedirected) {
        this.savePathRedirected = savePathRedirected;
        return this;
    }

    public boolean isNeedNotificationPermission() {
        return needNotificationPermission;
    }

    public DownloadTaskRequest needNotificationPermission(boolean needNotificationPermission) {
        this.needNotificationPermission = needNotificationPermission;
        return this;
    }

    public void setDownloadSettings(JSONObject downloadSettings) {
        this.downloadSettings = downloadSettings;
    }
}

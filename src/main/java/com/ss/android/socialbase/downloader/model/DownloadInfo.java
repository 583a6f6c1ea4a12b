package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import app.download.core.engine.impl.util.DownloadChunkUtils;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.ByteInvalidRetryStatus;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.constants.HttpConfig;
import com.ss.android.socialbase.downloader.constants.RestartType;
import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.exception.BaseException;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One download: what to fetch and where, its status (see DownloadStatus) and progress, and the
 * flags the engine reads.
 */
public class DownloadInfo implements Parcelable {
    private int id;
    private String url;
    private String name;
    private String title;
    private String savePath;
    private String tempPath;
    private String mimeType;
    private String extra;
    private String downloadSettingString;
    private String tag;
    private List<String> headers;
    private List<HttpHeader> extraHeaders;
    private int status;
    private long curBytes;
    private long totalBytes;
    private long taskLength;
    private int chunkCount = 1;
    private long chunkSize;
    private int priority;
    private int maxRetries;
    private int[] retryCodes;
    private int notificationVisibility = 1;
    private int userAgreeState;
    private long speedLimit;
    private int minProgressTimeMs = 1000;
    private int maxProgressCount = 100;
    private long startDownloadTime;
    private long realDownloadTime;
    private long lastTimingStart;
    private boolean onlyWifi;
    private boolean showNotification;
    private boolean forceShowNotification;
    private boolean needPostProgress = true;
    private boolean ignoreDataVerify;
    private boolean ignoreNetworkCheck;
    private boolean skipMonitor;
    private boolean chunked;
    private boolean singleThread;
    private boolean preferResume;
    private boolean overwrite;
    private boolean successByCache;
    private boolean downloading;
    private boolean downloadFromReserveWifi;
    private boolean pauseReserveOnWifi;
    private boolean showNotificationForNetworkResumed;
    private boolean autoResumed;
    private boolean addListenerToSameTask;
    private boolean firstDownload;
    private boolean userAgreed;
    private boolean segmentsSynced;
    private boolean rwConcurrent;
    private boolean forceRetry;
    private boolean flushed;
    private RetryDelayStatus retryDelayStatus = RetryDelayStatus.DELAY_RETRY_NONE;
    private AsyncHandleStatus asyncHandleStatus = AsyncHandleStatus.ASYNC_HANDLE_NONE;
    private ByteInvalidRetryStatus byteInvalidRetryStatus = ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_NONE;
    private RestartType restartType = RestartType.RESTART_NONE;
    private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
    // The task builder's own options; no reader gives them a meaning yet.
    private boolean flagC;
    private String flagString;
    private int flagInt;
    private int flagInt2;
    private int flagInt3;
    private long flagLong;
    private final String[] flagStr = new String[11];
    private final boolean[] flagBool = new boolean[20];
    private transient HttpConfig httpConfig;
    private transient BaseException failedException;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        url = in.readString();
        name = in.readString();
        title = in.readString();
        savePath = in.readString();
        tempPath = in.readString();
        mimeType = in.readString();
        extra = in.readString();
        downloadSettingString = in.readString();
        tag = in.readString();
        headers = in.createStringArrayList();
        extraHeaders = in.createTypedArrayList(HttpHeader.CREATOR);
        status = in.readInt();
        curBytes = in.readLong();
        totalBytes = in.readLong();
        taskLength = in.readLong();
        chunkCount = in.readInt();
        chunkSize = in.readLong();
        priority = in.readInt();
        maxRetries = in.readInt();
        retryCodes = in.createIntArray();
        notificationVisibility = in.readInt();
        userAgreeState = in.readInt();
        speedLimit = in.readLong();
        minProgressTimeMs = in.readInt();
        maxProgressCount = in.readInt();
        startDownloadTime = in.readLong();
        realDownloadTime = in.readLong();
        boolean[] flags = in.createBooleanArray();
        onlyWifi = flags[0];
        showNotification = flags[1];
        forceShowNotification = flags[2];
        needPostProgress = flags[3];
        ignoreDataVerify = flags[4];
        ignoreNetworkCheck = flags[5];
        skipMonitor = flags[6];
        chunked = flags[7];
        singleThread = flags[8];
        preferResume = flags[9];
        overwrite = flags[10];
        successByCache = flags[11];
        downloadFromReserveWifi = flags[12];
        pauseReserveOnWifi = flags[13];
        showNotificationForNetworkResumed = flags[14];
        autoResumed = flags[15];
        addListenerToSameTask = flags[16];
        firstDownload = flags[17];
        userAgreed = flags[18];
        segmentsSynced = flags[19];
        rwConcurrent = flags[20];
        forceRetry = flags[21];
        flushed = flags[22];
        flagC = flags[23];
        retryDelayStatus = RetryDelayStatus.values()[in.readInt()];
        asyncHandleStatus = AsyncHandleStatus.values()[in.readInt()];
        byteInvalidRetryStatus = ByteInvalidRetryStatus.values()[in.readInt()];
        restartType = RestartType.values()[in.readInt()];
        enqueueType = EnqueueType.values()[in.readInt()];
        flagString = in.readString();
        flagInt = in.readInt();
        flagInt2 = in.readInt();
        flagInt3 = in.readInt();
        flagLong = in.readLong();
        in.readStringArray(flagStr);
        in.readBooleanArray(flagBool);
    }

    /**
     * A stored row of the downloader table, read back by its column names.
     */
    public DownloadInfo(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        url = cursor.getString(cursor.getColumnIndex("url"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        title = cursor.getString(cursor.getColumnIndex("title"));
        savePath = cursor.getString(cursor.getColumnIndex("savePath"));
        tempPath = cursor.getString(cursor.getColumnIndex("tempPath"));
        mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
        extra = cursor.getString(cursor.getColumnIndex("extra"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        curBytes = cursor.getLong(cursor.getColumnIndex("curBytes"));
        totalBytes = cursor.getLong(cursor.getColumnIndex("totalBytes"));
        chunkCount = cursor.getInt(cursor.getColumnIndex("chunkCount"));
        onlyWifi = cursor.getInt(cursor.getColumnIndex("onlyWifi")) == 1;
        showNotification = cursor.getInt(cursor.getColumnIndex("showNotification")) == 1;
        forceShowNotification = cursor.getInt(cursor.getColumnIndex("forceShowNotification")) == 1;
        downloadSettingString = cursor.getString(cursor.getColumnIndex("downloadSettings"));
        firstDownload = false;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("url", url);
        values.put("name", name);
        values.put("title", title);
        values.put("savePath", savePath);
        values.put("tempPath", tempPath);
        values.put("mimeType", mimeType);
        values.put("extra", extra);
        values.put("status", status);
        values.put("curBytes", curBytes);
        values.put("totalBytes", totalBytes);
        values.put("chunkCount", chunkCount);
        values.put("onlyWifi", onlyWifi ? 1 : 0);
        values.put("showNotification", showNotification ? 1 : 0);
        values.put("forceShowNotification", forceShowNotification ? 1 : 0);
        values.put("downloadSettings", downloadSettingString);
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(savePath);
        dest.writeString(tempPath);
        dest.writeString(mimeType);
        dest.writeString(extra);
        dest.writeString(downloadSettingString);
        dest.writeString(tag);
        dest.writeStringList(headers);
        dest.writeTypedList(extraHeaders);
        dest.writeInt(status);
        dest.writeLong(curBytes);
        dest.writeLong(totalBytes);
        dest.writeLong(taskLength);
        dest.writeInt(chunkCount);
        dest.writeLong(chunkSize);
        dest.writeInt(priority);
        dest.writeInt(maxRetries);
        dest.writeIntArray(retryCodes);
        dest.writeInt(notificationVisibility);
        dest.writeInt(userAgreeState);
        dest.writeLong(speedLimit);
        dest.writeInt(minProgressTimeMs);
        dest.writeInt(maxProgressCount);
        dest.writeLong(startDownloadTime);
        dest.writeLong(realDownloadTime);
        dest.writeBooleanArray(new boolean[]{onlyWifi, showNotification, forceShowNotification,
                needPostProgress, ignoreDataVerify, ignoreNetworkCheck, skipMonitor, chunked,
                singleThread, preferResume, overwrite, successByCache, downloadFromReserveWifi,
                pauseReserveOnWifi, showNotificationForNetworkResumed, autoResumed,
                addListenerToSameTask, firstDownload, userAgreed, segmentsSynced, rwConcurrent,
                forceRetry, flushed, flagC});
        dest.writeInt(retryDelayStatus.ordinal());
        dest.writeInt(asyncHandleStatus.ordinal());
        dest.writeInt(byteInvalidRetryStatus.ordinal());
        dest.writeInt(restartType.ordinal());
        dest.writeInt(enqueueType.ordinal());
        dest.writeString(flagString);
        dest.writeInt(flagInt);
        dest.writeInt(flagInt2);
        dest.writeInt(flagInt3);
        dest.writeLong(flagLong);
        dest.writeStringArray(flagStr);
        dest.writeBooleanArray(flagBool);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * The id is derived from the url and the save path, so one file from one url is one task.
     */
    public static int computeId(String url, String savePath) {
        return (String.valueOf(url) + File.separator + savePath).hashCode();
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempPath() {
        return TextUtils.isEmpty(tempPath) ? savePath : tempPath;
    }

    public String getTempName() {
        return name == null ? null : name + ".tp";
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<HttpHeader> getExtraHeaders() {
        return extraHeaders;
    }

    public String getDownloadSettingString() {
        return downloadSettingString;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return DownloadStatus.isActiveStatus(status);
    }

    public boolean isInvalid() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name);
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getDownloadedBytes() {
        return curBytes;
    }

    public void increaseCurBytes(long bytes) {
        if (bytes > 0) {
            curBytes += bytes;
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setTaskLength(long taskLength) {
        this.taskLength = taskLength;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public boolean isChunked() {
        return chunked;
    }

    public void setChunked(boolean chunked) {
        this.chunked = chunked;
    }

    public String getBytesLog() {
        return "curBytes:" + curBytes + " totalBytes:" + totalBytes;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public boolean isWifiOnly() {
        return onlyWifi;
    }

    public boolean isIgnoreDataVerify() {
        return ignoreDataVerify;
    }

    public boolean isIgnoreNetworkCheck() {
        return ignoreNetworkCheck;
    }

    public boolean isMonitorSkipped() {
        return skipMonitor;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean canShowNotification() {
        return showNotification;
    }

    public boolean isNotificationEnabled() {
        return showNotification;
    }

    public boolean isForceShowNotification() {
        return forceShowNotification;
    }

    public boolean isNotificationForced() {
        return forceShowNotification;
    }

    public boolean isProgressNotifyEnabled() {
        return needPostProgress;
    }

    public int getNotificationVisibility() {
        return notificationVisibility;
    }

    public void setNotificationVisibility(int visibility) {
        this.notificationVisibility = visibility;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setSuccessByCache(boolean successByCache) {
        this.successByCache = successByCache;
    }

    public void setDownloadFromReserveWifi(boolean fromReserveWifi) {
        this.downloadFromReserveWifi = fromReserveWifi;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    /**
     * A wifi-only task reserved for wifi is held paused while no wifi is connected.
     */
    public boolean isWaitingWifi() {
        return onlyWifi && !DownloadChunkUtils.isWifi(DownloadProvider2.getContext());
    }

    public boolean isPauseReserved() {
        return pauseReserveOnWifi && isWaitingWifi();
    }

    public void applyPauseReserve() {
        status = -2;
        downloadFromReserveWifi = false;
    }

    public boolean isPauseRequested() {
        return status == -2 && (pauseReserveOnWifi || autoResumed);
    }

    public void setShowNotificationForNetworkResumed(boolean show) {
        this.showNotificationForNetworkResumed = show;
    }

    public void setAutoResumed(boolean autoResumed) {
        this.autoResumed = autoResumed;
    }

    public boolean isAddListenerToSameTask() {
        return addListenerToSameTask;
    }

    public void setAddListenerToSameTask(boolean add) {
        this.addListenerToSameTask = add;
    }

    public void setFirstDownload(boolean firstDownload) {
        this.firstDownload = firstDownload;
    }

    public void setUserAgreed(boolean userAgreed) {
        this.userAgreed = userAgreed;
    }

    public void setUserAgreeState(int userAgreeState) {
        this.userAgreeState = userAgreeState;
    }

    public void setSegmentsSynced(boolean synced) {
        this.segmentsSynced = synced;
    }

    public void setRwConcurrent(boolean rwConcurrent) {
        this.rwConcurrent = rwConcurrent;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }

    public void setFlushed(boolean flushed) {
        this.flushed = flushed;
    }

    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setRetryCodes(int[] retryCodes) {
        this.retryCodes = retryCodes;
    }

    public void setPreferResume(boolean preferResume) {
        this.preferResume = preferResume;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }

    public void setExtras(JSONObject extras) {
        this.extra = extras == null ? null : extras.toString();
    }

    public void setExtraHeaders(List<HttpHeader> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    private JSONObject extraJson() {
        try {
            return TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public void putExtra(String key, int value) {
        try {
            JSONObject json = extraJson();
            json.put(key, value);
            extra = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getExecutorGroup() {
        return extraJson().optInt("executor_group", 0);
    }

    public EnqueueType getEnqueueType() {
        return enqueueType;
    }

    public RetryDelayStatus getRetryDelayStatus() {
        return retryDelayStatus;
    }

    public void setRetryDelayStatus(RetryDelayStatus retryDelayStatus) {
        this.retryDelayStatus = retryDelayStatus;
    }

    public AsyncHandleStatus getAsyncHandleStatus() {
        return asyncHandleStatus;
    }

    public void setAsyncHandleStatus(AsyncHandleStatus asyncHandleStatus) {
        this.asyncHandleStatus = asyncHandleStatus;
    }

    public ByteInvalidRetryStatus getByteInvalidRetryStatus() {
        return byteInvalidRetryStatus;
    }

    public void setByteInvalidRetryStatus(ByteInvalidRetryStatus status) {
        this.byteInvalidRetryStatus = status;
    }

    public void setRestartType(RestartType restartType) {
        this.restartType = restartType;
    }

    /**
     * A task whose post-download handling is still queued may be restarted while it looks busy.
     */
    public boolean canRestartAsync() {
        return asyncHandleStatus == AsyncHandleStatus.ASYNC_HANDLE_WAITING;
    }

    public void setFailedException(BaseException failedException) {
        this.failedException = failedException;
    }

    public long getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(long speedLimit) {
        this.speedLimit = speedLimit;
    }

    public boolean isSpeedLimitEnabled() {
        return speedLimit > 0;
    }

    public int getMinProgressTimeMs() {
        return minProgressTimeMs;
    }

    /**
     * Progress is reported at most maxProgressCount times over the whole file.
     */
    public long getMinProgressBytes(long totalBytes) {
        return maxProgressCount > 0 ? totalBytes / maxProgressCount : 0;
    }

    /**
     * Writing goes on only while the task is neither failed, paused nor cancelled.
     */
    public boolean isDownloadAllowed() {
        return status != -1 && status != -2 && status != -4;
    }

    public boolean isWriteBlocked() {
        return !isDownloadAllowed();
    }

    public boolean isNetworkAllowed() {
        return ignoreNetworkCheck || !onlyWifi || DownloadChunkUtils.isWifi(DownloadProvider2.getContext());
    }

    public boolean isRetryEnabled() {
        return maxRetries > 0;
    }

    public boolean shouldRetry() {
        return !isNetworkAllowed();
    }

    public boolean shouldNotifyPrepare() {
        return firstDownload && status == 1;
    }

    public void onWriteStart() {
        downloading = true;
        flushed = false;
    }

    public void updateStartDownloadTime() {
        startDownloadTime = System.currentTimeMillis();
        lastTimingStart = SystemClock.uptimeMillis();
    }

    public void updateDownloadTime() {
        lastTimingStart = SystemClock.uptimeMillis();
    }

    /**
     * Adds the time since the last timing start to the real download time.
     */
    public void updateRealDownloadTime(boolean restart) {
        long now = SystemClock.uptimeMillis();
        if (lastTimingStart > 0) {
            realDownloadTime += now - lastTimingStart;
        }
        lastTimingStart = restart ? now : 0;
    }

    /**
     * A task never stored before starts from nothing.
     */
    public void prepareNew() {
        status = 0;
        curBytes = 0;
        chunkCount = 1;
        firstDownload = true;
    }

    /**
     * Takes over the progress of the stored copy of this task.
     */
    public void updateFrom(DownloadInfo stored) {
        if (stored == null) {
            return;
        }
        status = stored.status;
        curBytes = stored.curBytes;
        totalBytes = stored.totalBytes;
        chunkCount = stored.chunkCount;
        tempPath = stored.tempPath;
        realDownloadTime = stored.realDownloadTime;
        firstDownload = false;
    }

    /**
     * Forgets the progress after the task's data was cleared.
     */
    public void release() {
        curBytes = 0;
        totalBytes = 0;
        chunkCount = 1;
        downloading = false;
    }

    public static class Builder {
        private final DownloadInfo info = new DownloadInfo();

        public Builder setHeaders(List<String> headers) {
            info.headers = headers == null ? null : new ArrayList<>(headers);
            return this;
        }

        public Builder setDownloadSettingString(String downloadSettingString) {
            info.downloadSettingString = downloadSettingString;
            return this;
        }

        public Builder setPreferResume(boolean preferResume) {
            info.preferResume = preferResume;
            return this;
        }

        public Builder setPriority(int priority) {
            info.priority = priority;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            info.overwrite = overwrite;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            info.setExtras(extras);
            return this;
        }

        public Builder setExtraHeaders(List<HttpHeader> extraHeaders) {
            info.extraHeaders = extraHeaders;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            info.maxRetries = maxRetries;
            return this;
        }

        public Builder setHttpConfig(HttpConfig httpConfig) {
            info.httpConfig = httpConfig;
            return this;
        }

        public Builder setChunkSize(long chunkSize) {
            info.chunkSize = chunkSize;
            return this;
        }

        public Builder setTag(String tag) {
            info.tag = tag;
            return this;
        }

        public Builder setRetryCodes(int[] retryCodes) {
            info.retryCodes = retryCodes;
            return this;
        }

        public Builder setSingleThread(boolean singleThread) {
            info.singleThread = singleThread;
            return this;
        }

        public Builder setFlagC(boolean flagC) {
            info.flagC = flagC;
            return this;
        }

        public Builder setFlagString(String flagString) {
            info.flagString = flagString;
            return this;
        }

        public Builder setFlagInt(int flagInt) {
            info.flagInt = flagInt;
            return this;
        }

        public Builder setFlagInt2(int flagInt2) {
            info.flagInt2 = flagInt2;
            return this;
        }

        public Builder setFlagInt3(int flagInt3) {
            info.flagInt3 = flagInt3;
            return this;
        }

        public Builder setFlagLong(long flagLong) {
            info.flagLong = flagLong;
            return this;
        }

        public Builder setFlagStr2(String value) {
            info.flagStr[2] = value;
            return this;
        }

        public Builder setFlagStr3(String value) {
            info.flagStr[3] = value;
            return this;
        }

        public Builder setFlagStr4(String value) {
            info.flagStr[4] = value;
            return this;
        }

        public Builder setFlagStr5(String value) {
            info.flagStr[5] = value;
            return this;
        }

        public Builder setFlagStr6(String value) {
            info.flagStr[6] = value;
            return this;
        }

        public Builder setFlagStr7(String value) {
            info.flagStr[7] = value;
            return this;
        }

        public Builder setFlagStr8(String value) {
            info.flagStr[8] = value;
            return this;
        }

        public Builder setFlagStr9(String value) {
            info.flagStr[9] = value;
            return this;
        }

        public Builder setFlagStr10(String value) {
            info.flagStr[10] = value;
            return this;
        }

        public Builder setFlagBool8(boolean value) {
            info.flagBool[8] = value;
            return this;
        }

        public Builder setFlagBool9(boolean value) {
            info.flagBool[9] = value;
            return this;
        }

        public Builder setFlagBool10(boolean value) {
            info.flagBool[10] = value;
            return this;
        }

        public Builder setFlagBool11(boolean value) {
            info.flagBool[11] = value;
            return this;
        }

        public Builder setFlagBool12(boolean value) {
            info.flagBool[12] = value;
            return this;
        }

        public Builder setFlagBool13(boolean value) {
            info.flagBool[13] = value;
            return this;
        }

        public Builder setFlagBool14(boolean value) {
            info.flagBool[14] = value;
            return this;
        }

        public Builder setFlagBool15(boolean value) {
            info.flagBool[15] = value;
            return this;
        }

        public Builder setFlagBool16(boolean value) {
            info.flagBool[16] = value;
            return this;
        }

        public Builder setFlagBool17(boolean value) {
            info.flagBool[17] = value;
            return this;
        }

        public Builder setFlagBool18(boolean value) {
            info.flagBool[18] = value;
            return this;
        }

        public Builder setFlagBool19(boolean value) {
            info.flagBool[19] = value;
            return this;
        }

        public Builder url(String url) {
            info.url = url;
            return this;
        }

        public Builder name(String name) {
            info.name = name;
            return this;
        }

        public Builder title(String title) {
            info.title = title;
            return this;
        }

        public Builder savePath(String savePath) {
            info.savePath = savePath;
            return this;
        }

        public Builder mimeType(String mimeType) {
            info.mimeType = mimeType;
            return this;
        }

        public Builder onlyWifi(boolean onlyWifi) {
            info.onlyWifi = onlyWifi;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            info.showNotification = showNotification;
            return this;
        }

        public Builder extra(String extra) {
            info.extra = extra;
            return this;
        }

        public Builder enqueueType(EnqueueType enqueueType) {
            info.enqueueType = enqueueType == null ? EnqueueType.ENQUEUE_NONE : enqueueType;
            return this;
        }

        public DownloadInfo build() {
            info.id = computeId(info.url, info.savePath);
            return info;
        }
    }
}

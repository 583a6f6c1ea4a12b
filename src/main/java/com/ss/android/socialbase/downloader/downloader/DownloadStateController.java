/*
 * Drives one download task's status lifecycle: the worker calls start, onConnected,
 * onBytesDownloaded, pause, cancel, onError and the completion methods, and most of them write to
 * the shared DownloadInfo, call the DownloadInfoDao and then go through updateStatus. updateStatus
 * normalizes the stored status, always informs SUB listeners, and then either posts a message to
 * the status Handler or reports to the IPC download service. Progress is throttled by a byte
 * threshold and a time interval that onConnected sets. DownloadInfo and the listener arrays are
 * re-read from the task builder on every status change, so replacements there take effect on the
 * next update.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.AsyncHandleStatus;
import com.ss.android.socialbase.downloader.constants.ByteInvalidRetryStatus;
import com.ss.android.socialbase.downloader.constants.RetryDelayStatus;
import com.ss.android.socialbase.downloader.depend.DownloadConfigProvider;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.FileStateException;
import com.ss.android.socialbase.downloader.exception.RetryableException;
import com.ss.android.socialbase.downloader.impls.DownloadDispatcher;
import app.download.sdk.settings.store.provider.SettingsProvider;
import app.download.core.engine.impl.util.DownloadChunkUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Only mBytesSinceCheck (atomic) and mLastCheckTime (volatile) have any thread visibility
 * handling; every other field is a plain field.
 */
public class DownloadStateController {
    private static final String TAG = "DownloadStateController";

    private com.ss.android.socialbase.downloader.model.DownloadInfo mDownloadInfo;
    private com.ss.android.socialbase.downloader.model.DownloadTaskBuilder mDownloadTaskRecord;
    private final Handler mHandler;
    private final com.ss.android.socialbase.downloader.downloader.DownloadInfoDao mDownloadInfoDao;
    /**
     * Read once per download id from settings; picks between the two step orders in onComplete and
     * onCompleteForExistingFile.
     */
    private final boolean mFixStartWithFileExist;
    private DownloadConfigProvider mDownloadConfig;
    private SparseArray<DownloadEventListener> mMainListeners;
    private SparseArray<DownloadEventListener> mSubListeners;
    private SparseArray<DownloadEventListener> mNotificationListeners;
    /**
     * Set by onConnected; the first progress call below the total clears it and writes status 4
     * straight into DownloadInfo.
     */
    private boolean mStartPending = false;
    private volatile long mLastCheckTime = 0;
    /**
     * Zero until onConnected fills it from DownloadInfo; with both limits at zero the elapsed-time
     * test (elapsed >= 0) already passes on every call.
     */
    private long mMinByteThreshold;
    private int mMinTimeInterval;
    /**
     * Bytes added since the last passing throttle check; cleared there and on interruption or
     * retry so bytes from an earlier attempt cannot trigger an early update.
     */
    private final AtomicLong mBytesSinceCheck = new AtomicLong();
    private boolean mFirstCheckDone = false;

    public DownloadStateController(com.ss.android.socialbase.downloader.model.DownloadTaskBuilder taskRecord, Handler statusHandler) {
        this.mDownloadTaskRecord = taskRecord;
        refreshDownloadInfo();
        this.mHandler = statusHandler;
        this.mDownloadInfoDao = DownloadProvider2.getDownloadInfoDao();
        com.ss.android.socialbase.downloader.model.DownloadInfo info = taskRecord.getDownloadInfo();
        // Without a DownloadInfo the flag stays false, which selects the second branch in both
        // completion methods.
        if (info != null) {
            this.mFixStartWithFileExist = SettingsProvider.getSettings(info.getId()).getBoolean("fix_start_with_file_exist_update_error");
        } else {
            this.mFixStartWithFileExist = false;
        }
    }

    /**
     * Always asks for listener notification; only checkAndUpdateProgress calls updateStatus with
     * notify possibly false.
     */
    private void dispatchStatus(int status, BaseException error) {
        updateStatus(status, error, true);
    }

    private void updateStatus(int status, BaseException error, boolean notify) {
        // Read before refreshDownloadInfo; start, markRetryPending and onFileDeleted store the new
        // status first, so for them this already equals the incoming status.
        int currentStatus = this.mDownloadInfo.getStatus();
        // Progress arriving after completion (-3) is dropped entirely: nothing is stored,
        // monitored or dispatched.
        if (currentStatus == -3 && status == 4) {
            return;
        }
        refreshDownloadInfo();
        // Progress (4) never touches the timing counters; other timing statuses call
        // updateRealDownloadTime(false), and time-saved ones also call updateDownloadTime.
        if (status != 4) {
            if (com.ss.android.socialbase.downloader.constants.DownloadStatus.isTimingStatus(status)) {
                boolean isForeground = com.ss.android.socialbase.downloader.constants.DownloadStatus.isTimeSavedStatus(status);
                this.mDownloadInfo.updateRealDownloadTime(false);
                if (isForeground) {
                    this.mDownloadInfo.updateDownloadTime();
                }
            }
        }
        if (!this.mDownloadInfo.isMonitorSkipped()) {
            com.ss.android.socialbase.downloader.monitor.StatusMonitor.monitorStatus(this.mDownloadTaskRecord, error, status);
        }
        // Two codes are stored differently from how they are dispatched: 6 is stored as 2 and -6
        // as -3, while listeners below still receive 6 or -6.
        if (status == 6) {
            this.mDownloadInfo.setStatus(2);
        } else if (status == -6) {
            this.mDownloadInfo.setStatus(-3);
        } else {
            this.mDownloadInfo.setStatus(status);
        }
        // When the previous status was -3 or -1, each of the three sub-states moves from
        // DOWNLOADING to DOWNLOADED; sub-states with other values are left alone.
        if (currentStatus == -3 || currentStatus == -1) {
            if (this.mDownloadInfo.getRetryDelayStatus() == RetryDelayStatus.DELAY_RETRY_DOWNLOADING) {
                this.mDownloadInfo.setRetryDelayStatus(RetryDelayStatus.DELAY_RETRY_DOWNLOADED);
            }
            if (this.mDownloadInfo.getAsyncHandleStatus() == AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADING) {
                this.mDownloadInfo.setAsyncHandleStatus(AsyncHandleStatus.ASYNC_HANDLE_DOWNLOADED);
            }
            if (this.mDownloadInfo.getByteInvalidRetryStatus() == ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADING) {
                this.mDownloadInfo.setByteInvalidRetryStatus(ByteInvalidRetryStatus.BYTE_INVALID_RETRY_STATUS_DOWNLOADED);
            }
        }
        // SUB listeners get every status, including -4 and progress sent with notify false, before
        // either return below.
        com.ss.android.socialbase.downloader.utils.ListenerDispatcher.dispatch(status, this.mSubListeners, true, this.mDownloadInfo, error);
        // Cancel stops after SUB listeners: neither the Handler nor the IPC service hears -4.
        if (status == -4) {
            return;
        }
        // Listeners on the handler's thread get the status by message; otherwise it goes to the IPC service.
        if (notify && this.mHandler != null && ((this.mMainListeners != null && this.mMainListeners.size() > 0)
                || ((this.mNotificationListeners != null && this.mNotificationListeners.size() > 0)
                && (this.mDownloadInfo.canShowNotification() || this.mDownloadInfo.isNotificationForced())))) {
            // The message carries the status as what, the download id as arg1, the task hash as
            // arg2 and the error, which may be null, as obj.
            this.mHandler.obtainMessage(status, this.mDownloadInfo.getId(), this.mDownloadTaskRecord.getTaskHash(), error).sendToTarget();
            return;
        }
        // Reached when notify is false, no Handler exists, or no qualifying listener is
        // registered; the error is not passed on this path.
        com.ss.android.socialbase.downloader.impls.IpcDownloadService ipcService = DownloadProvider2.getIpcDownloadService();
        if (ipcService != null) {
            ipcService.handleStatusChanged(this.mDownloadInfo.getId(), this.mDownloadTaskRecord.getTaskHash(), status);
        }
    }

    /**
     * Returns false once the byte count equals the total, otherwise the throttle decision it was
     * given. Example: total 1000 and current 1000 gives false with no status 4; current 600 with
     * shouldNotify true sends status 4 (notified only if progress notification is enabled) and
     * returns true.
     */
    private boolean checkAndUpdateProgress(long now, boolean shouldNotify) {
        long curBytes = this.mDownloadInfo.getCurBytes();
        long totalBytes = this.mDownloadInfo.getTotalBytes();
        boolean statusNotified = false;
        // At the total no progress status is sent; failures of the store call are only printed.
        if (curBytes == totalBytes) {
            try {
                this.mDownloadInfoDao.findInfoByIdAndLength(this.mDownloadInfo.getId(), this.mDownloadInfo.getCurBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } else {
            // First progress after onConnected: writing 4 directly makes updateStatus see 4 as the
            // previous status.
            if (this.mStartPending) {
                this.mStartPending = false;
                this.mDownloadInfo.setStatus(4);
            }
            if (this.mDownloadInfo.isProgressNotifyEnabled() && shouldNotify) {
                statusNotified = true;
            }
            // Runs on every update below the total; when not notified it still reaches SUB
            // listeners and the IPC service.
            updateStatus(4, null, statusNotified);
            // Returns shouldNotify even when progress notification is disabled on the info.
            return shouldNotify;
        }
    }

    /**
     * Calls the store, possibly replaces the error when the network is down, records it on
     * DownloadInfo, dispatches -2 for a RetryableException or -1 otherwise, and may schedule a
     * retry.
     */
    private void handleError(BaseException error) {
        Log.d(TAG, "handleError::" + error + " \r\n" + Log.getStackTraceString(new Throwable()));
        // With a full database only isIdCompleted is tried; otherwise findInfoByIdAndSize is tried
        // first and isIdCompleted only if it throws SQLiteException. Other exception types from
        // these calls propagate.
        if (error != null && error.getCause() != null && error.getCause() instanceof SQLiteFullException) {
            try {
                this.mDownloadInfoDao.isIdCompleted(this.mDownloadInfo.getId());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            boolean success = true;
            try {
                this.mDownloadInfoDao.findInfoByIdAndSize(this.mDownloadInfo.getId(), this.mDownloadInfo.getCurBytes());
            } catch (SQLiteException e) {
                success = false;
            }
            if (!success) {
                try {
                    this.mDownloadInfoDao.isIdCompleted(this.mDownloadInfo.getId());
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
        BaseException finalError = checkNetworkException(error);
        this.mDownloadInfo.setFailedException(finalError);
        // The -2 or -1 choice is made on the possibly replaced error, not the one passed in.
        dispatchStatus(finalError instanceof RetryableException ? -2 : -1, finalError);
        // retry_schedule defaults to 0, so a retry is scheduled only for a positive setting, and
        // only after listeners have seen the failure.
        int retrySchedule = SettingsProvider.getSettings(this.mDownloadInfo.getId()).getInt("retry_schedule", 0);
        if (retrySchedule > 0) {
            DownloadDispatcher.getInstance().scheduleRetry(this.mDownloadInfo);
        }
    }

    /**
     * Used by onErrorWithRetry: dispatches 7 when paused and 5 otherwise, with no network check or
     * retry scheduling.
     */
    private void handleInterruptedError(BaseException error, boolean isPaused) {
        this.mDownloadInfoDao.findInfoByFlag(this.mDownloadInfo.getId());
        dispatchStatus(isPaused ? 7 : 5, error);
    }

    /**
     * The error is replaced only when download_failed_check_net is 1 (its default), the error
     * counts as a network error, and an app context exists with no network available; the
     * replacement keeps the original message, with code 1013 for wifi-only downloads and 1049
     * otherwise. In every other case the same object is returned.
     */
    private BaseException checkNetworkException(BaseException error) {
        int downloadCheckNet = SettingsProvider.getSettings(this.mDownloadInfo.getId())
                .getInt("download_failed_check_net", 1);
        if (downloadCheckNet == 1) {
            if (DownloadChunkUtils.isNetworkError(error)) {
                Context appContext = DownloadProvider2.getAppContext();
                if (appContext != null && !DownloadChunkUtils.isNetworkAvailable(appContext)) {
                    return new BaseException(this.mDownloadInfo.isWifiOnly() ? 1013 : 1049, error.getErrorMessage());
                }
            }
        }
        return error;
    }

    // Throttles progress updates by downloaded bytes and elapsed time.
    private boolean shouldUpdateProgress(long now) {
        // The first call passes without touching the counter or the time, so mLastCheckTime stays
        // 0 and the next call measures elapsed time from 0.
        if (!this.mFirstCheckDone) {
            this.mFirstCheckDone = true;
            return true;
        }
        long elapsed = now - this.mLastCheckTime;
        // Either condition is enough. Example: threshold 65536 bytes, interval 500 ms, last check
        // at 1000: at 1300 with 70000 bytes it passes and resets; at 1300 with 10000 bytes it
        // fails and the bytes keep adding up.
        boolean shouldUpdate = this.mBytesSinceCheck.get() >= this.mMinByteThreshold
                || elapsed >= this.mMinTimeInterval;
        if (shouldUpdate) {
            this.mLastCheckTime = now;
            this.mBytesSinceCheck.set(0);
        }
        return shouldUpdate;
    }

    /**
     * A null task builder leaves every cached field unchanged. Runs from the constructor and on
     * each updateStatus, so listeners added to the builder later are picked up.
     */
    private void refreshDownloadInfo() {
        if (this.mDownloadTaskRecord != null) {
            this.mDownloadInfo = this.mDownloadTaskRecord.getDownloadInfo();
            this.mMainListeners = this.mDownloadTaskRecord
                    .getListenerArray(com.ss.android.socialbase.downloader.constants.ListenerType.MAIN);
            this.mNotificationListeners = this.mDownloadTaskRecord
                    .getListenerArray(com.ss.android.socialbase.downloader.constants.ListenerType.NOTIFICATION);
            this.mSubListeners = this.mDownloadTaskRecord
                    .getListenerArray(com.ss.android.socialbase.downloader.constants.ListenerType.SUB);
            this.mDownloadTaskRecord.getProgressCallback();
            // Kept as mDownloadConfig; finishDownload prefers a fresh read from the builder when
            // it has one.
            this.mDownloadConfig = this.mDownloadTaskRecord.getErrorHandler();
        }
    }

    /**
     * Runs after the file is saved under its target name: handlers run first, then -3 is
     * dispatched, and only then is the stored record cleaned up. A BaseException from any step
     * goes to onError unchanged and any other Throwable is wrapped with code 1008, so a failing
     * handler means listeners see a failure instead of -3.
     */
    private void onSaveFileSuccess() {
        try {
            try {
                com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, "saveFileAsTargetName onSuccess");
                runCompleteHandlers();
                this.mDownloadInfo.setFirstDownload(false);
                this.mDownloadInfo.setSuccessByCache(false);
                dispatchStatus(-3, null);
                this.mDownloadInfoDao.findInfoByIdAndOffset(this.mDownloadInfo.getId(), this.mDownloadInfo.getTotalBytes());
                this.mDownloadInfoDao.removeById(this.mDownloadInfo.getId());
                this.mDownloadInfoDao.deleteSegments(this.mDownloadInfo.getId());
            } catch (BaseException e) {
                onError(e);
            }
        } catch (Throwable th) {
            onError(new BaseException(1008,
                    DownloadChunkUtils.buildErrorMessage(th, "onCompleted")));
        }
    }

    /**
     * Status 1 is written and dispatched on the caller's thread, before the worker is queued, so
     * the worker's own result (a failure at once included) always comes after it.
     */
    private void notifyDownloadStarted() {
        mDownloadInfoDao.findInfoByGroup(mDownloadInfo.getId());
        dispatchStatus(1, null);
    }

    /**
     * With no task listeners nothing happens, not even status 11. Otherwise 11 is dispatched and
     * the info stored, then each listener whose shouldHandle accepts the info runs. The first
     * failure stops the loop: a BaseException is rethrown as is and anything else is wrapped with
     * code 1071.
     */
    private void runCompleteHandlers() throws BaseException {
        List<com.ss.android.socialbase.downloader.depend.TaskListener> handlers = this.mDownloadTaskRecord.getTaskListeners();
        if (!handlers.isEmpty()) {
            com.ss.android.socialbase.downloader.model.DownloadInfo info = this.mDownloadInfo;
            dispatchStatus(11, null);
            this.mDownloadInfoDao.insertOrUpdateInfo(info);
            for (com.ss.android.socialbase.downloader.depend.TaskListener handler : handlers) {
                try {
                    if (handler.shouldHandle(info)) {
                        handler.handle(info);
                        this.mDownloadInfoDao.insertOrUpdateInfo(info);
                    }
                } catch (BaseException e) {
                    throw e;
                } catch (Throwable t) {
                    throw new BaseException(1071, t);
                }
            }
        }
    }

    /**
     * Dispatches 10 when paused and 9 otherwise; clearing the byte counter keeps bytes from the
     * interrupted attempt out of the next throttle check.
     */
    public void onDownloadInterrupted(com.ss.android.socialbase.downloader.model.DownloadChunk chunk, BaseException error, boolean isPaused) {
        this.mDownloadInfo.setDownloading(false);
        this.mBytesSinceCheck.set(0);
        this.mDownloadInfoDao.findInfoByFlag(this.mDownloadInfo.getId());
        updateStatus(isPaused ? 10 : 9, error, true);
    }

    /**
     * With a reserved pause nothing is stored or dispatched; otherwise status 1 is stored first so
     * updateStatus sees 1 as the previous status.
     */
    public void start() {
        if (this.mDownloadInfo.isPauseReserved()) {
            return;
        }
        this.mDownloadInfo.setStatus(1);
        notifyDownloadStarted();
    }

    /**
     * Records size and mime type, dispatches 3, then sets the throttle limits from the given total
     * and marks the next progress call as the first.
     */
    public void onConnected(long totalBytes, String mimeType, String name) {
        this.mDownloadInfo.setTotalBytes(totalBytes);
        this.mDownloadInfo.setMimeType(mimeType);
        // The given name is used only when it is non-empty and the info has no name yet, so an
        // existing name always wins.
        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(this.mDownloadInfo.getName())) {
            this.mDownloadInfo.setName(name);
        }
        try {
            this.mDownloadInfoDao.findInfoByIdAndNames(this.mDownloadInfo.getId(), totalBytes, mimeType, name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dispatchStatus(3, null);
        // The limits are set after status 3 is dispatched, so listeners reacting to 3 run before
        // throttling is configured.
        this.mMinByteThreshold = this.mDownloadInfo.getMinProgressBytes(totalBytes);
        this.mMinTimeInterval = this.mDownloadInfo.getMinProgressTimeMs();
        this.mStartPending = true;
        DownloadDispatcher.getInstance().onTaskConnected();
    }

    /**
     * Unlike onErrorWithRetry and onDownloadInterrupted, this leaves the byte counter as it is.
     */
    public void onError(BaseException exception) {
        this.mDownloadInfo.setDownloading(false);
        handleError(exception);
    }

    public void onErrorWithRetry(BaseException exception, boolean isPaused) {
        this.mDownloadInfo.setDownloading(false);
        this.mBytesSinceCheck.set(0);
        handleInterruptedError(exception, isPaused);
    }

    /**
     * Completes without downloading because the target file already exists. With
     * mFixStartWithFileExist the existing name is applied before handlers run and the record is
     * stored after -3; without it the record is stored first, before the name is applied, and -3
     * follows the handlers. In both orders a handler failure propagates before -3 is dispatched.
     */
    public void onCompleteForExistingFile(String existingFileName) throws BaseException {
        com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, "onCompleteForFileExist existTargetFileName is "
                + existingFileName + " but curName is " + this.mDownloadInfo.getName());
        if (this.mFixStartWithFileExist) {
            DownloadChunkUtils.applyExistingTargetName(this.mDownloadInfo, existingFileName);
            runCompleteHandlers();
            this.mDownloadInfo.setSuccessByCache(true);
            dispatchStatus(-3, null);
            this.mDownloadInfoDao.insertOrUpdateInfo(this.mDownloadInfo);
        } else {
            this.mDownloadInfoDao.insertOrUpdateInfo(this.mDownloadInfo);
            DownloadChunkUtils.applyExistingTargetName(this.mDownloadInfo, existingFileName);
            this.mDownloadInfo.setSuccessByCache(true);
            runCompleteHandlers();
            dispatchStatus(-3, null);
        }
    }

    /**
     * Adds the delta to both the throttle counter and the info, timing with the uptime clock.
     * Returns true only when the throttle passed and the total is not yet reached; example: total
     * 1000, current 900, delta 100 gives 1000 and returns false.
     */
    public boolean onBytesDownloaded(long byteDelta) {
        this.mBytesSinceCheck.addAndGet(byteDelta);
        this.mDownloadInfo.increaseCurBytes(byteDelta);
        long now = SystemClock.uptimeMillis();
        boolean shouldUpdate = shouldUpdateProgress(now);
        return checkAndUpdateProgress(now, shouldUpdate);
    }

    public void pause() {
        // A reserved pause is applied and nothing else happens: no store call and no dispatch.
        if (this.mDownloadInfo.isPauseReserved()) {
            this.mDownloadInfo.applyPauseReserve();
            return;
        }
        this.mDownloadInfoDao.findInfoByStatus(this.mDownloadInfo.getId());
        // The optional 6 is stored as 2 by updateStatus; the pause itself is stored as -2.
        if (this.mDownloadInfo.shouldNotifyPrepare()) {
            dispatchStatus(6, null);
        }
        dispatchStatus(-2, null);
    }

    /**
     * Stores -4 and informs SUB listeners only, with no store call.
     */
    public void cancel() {
        dispatchStatus(-4, null);
    }

    /**
     * Both branches run handlers, mark success by cache and dispatch -3 before the store calls.
     * With mFixStartWithFileExist, insertOrUpdateInfo runs between removeById and deleteSegments;
     * otherwise removeById is the last write of the record before its segments are deleted.
     */
    public void onComplete() throws BaseException {
        if (this.mFixStartWithFileExist) {
            runCompleteHandlers();
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, "onCompleteForFileExist");
            this.mDownloadInfo.setSuccessByCache(true);
            dispatchStatus(-3, null);
            this.mDownloadInfoDao.findInfoByIdAndOffset(this.mDownloadInfo.getId(), this.mDownloadInfo.getTotalBytes());
            this.mDownloadInfoDao.removeById(this.mDownloadInfo.getId());
            this.mDownloadInfoDao.insertOrUpdateInfo(this.mDownloadInfo);
            this.mDownloadInfoDao.deleteSegments(this.mDownloadInfo.getId());
        } else {
            runCompleteHandlers();
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, "onCompleteForFileExist");
            this.mDownloadInfo.setSuccessByCache(true);
            dispatchStatus(-3, null);
            this.mDownloadInfoDao.findInfoByIdAndOffset(this.mDownloadInfo.getId(), this.mDownloadInfo.getTotalBytes());
            this.mDownloadInfoDao.removeById(this.mDownloadInfo.getId());
            this.mDownloadInfoDao.deleteSegments(this.mDownloadInfo.getId());
        }
    }

    /**
     * Stores -2 first, so updateStatus sees -2 as the previous status and skips the -3/-1
     * sub-state changes; only SQLiteException from the store call is tolerated.
     */
    public void markRetryPending() {
        this.mDownloadInfo.setStatus(-2);
        try {
            this.mDownloadInfoDao.findInfoByIdAndTime(this.mDownloadInfo.getId(),
                    this.mDownloadInfo.getCurBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatus(-2, null);
    }

    /**
     * Same order with -7: stored before dispatch, and only SQLiteException from the store call is
     * tolerated.
     */
    public void onFileDeleted() {
        this.mDownloadInfo.setStatus(-7);
        try {
            this.mDownloadInfoDao.getDownloadInfoById(mDownloadInfo.getId());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        dispatchStatus(-7, null);
    }

    /**
     * Checks byte counts before saving, in order, and the first check that fails sends its code to
     * onError. Chunked downloads skip the current-equals-total check. Example: non-chunked with
     * total 1000 and current 990 fails with 1027; chunked with current 0 fails with 1026.
     */
    public void finishDownload() {
        this.mDownloadInfo.setDownloading(false);
        if (!this.mDownloadInfo.isChunked()
                && this.mDownloadInfo.getCurBytes() != this.mDownloadInfo.getTotalBytes()) {
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, this.mDownloadInfo.getBytesLog());
            FileStateException fileException = new FileStateException(1027, "current bytes is not equals to total bytes, bytes changed with process : "
                    + this.mDownloadInfo.getByteInvalidRetryStatus());
            onError(fileException);
        } else if (this.mDownloadInfo.getCurBytes() <= 0) {
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, this.mDownloadInfo.getBytesLog());
            FileStateException fileException = new FileStateException(1026, "curBytes is 0, bytes changed with process : "
                    + this.mDownloadInfo.getByteInvalidRetryStatus());
            onError(fileException);
        } else if (!this.mDownloadInfo.isChunked() && this.mDownloadInfo.getTotalBytes() <= 0) {
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, this.mDownloadInfo.getBytesLog());
            FileStateException fileException = new FileStateException(1044, "TotalBytes is 0, bytes changed with process : "
                    + this.mDownloadInfo.getByteInvalidRetryStatus());
            onError(fileException);
        } else {
            com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, this.mDownloadInfo.getName() + " onCompleted start save file as target name");
            // Takes the error handler fresh from the builder when one is present, otherwise the
            // cached one.
            DownloadConfigProvider handler = this.mDownloadConfig;
            com.ss.android.socialbase.downloader.model.DownloadTaskBuilder record = this.mDownloadTaskRecord;
            if (record != null) {
                handler = record.getErrorHandler();
            }
            // The result arrives through the callback: failure goes to onError, success to
            // onSaveFileSuccess.
            DownloadChunkUtils.saveFileAsTargetName(this.mDownloadInfo, handler, new com.ss.android.socialbase.downloader.depend.FileSaveCallback() {
                @Override
                public void onFailed(BaseException exception) {
                    com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper.log(TAG, "saveFileAsTargetName onFailed : " + (exception != null ? exception.getErrorMessage() : ""));
                    onError(exception);
                }

                @Override
                public void onSuccess() {
                    onSaveFileSuccess();
                }
            });
        }
    }

    /**
     * Sets status 8 and the async waiting state directly, skipping updateStatus: no listeners,
     * monitor, timing or store call, only the IPC service if present.
     */
    public void onQueued() {
        this.mDownloadInfo.setStatus(8);
        this.mDownloadInfo.setAsyncHandleStatus(AsyncHandleStatus.ASYNC_HANDLE_WAITING);
        com.ss.android.socialbase.downloader.impls.IpcDownloadService ipcService = DownloadProvider2.getIpcDownloadService();
        if (ipcService != null) {
            ipcService.handleStatusChanged(this.mDownloadInfo.getId(), this.mDownloadTaskRecord.getTaskHash(), 8);
        }
    }
}

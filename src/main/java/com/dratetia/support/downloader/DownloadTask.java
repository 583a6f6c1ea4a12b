/*
 * Runs one download and reports each stage to a DownloadDispatcher as ControlOperation events:
 * BEFORE, START, progress UPDATEs, then AFTER and COMPLETE, or FAIL if the engine throws
 * DownloadException. pause and cancel can come from another thread. They set a volatile flag, stop
 * the engine and dispatch PAUSE or CANCEL themselves. run checks the flags between stages and
 * returns without further events once either is set.
 */
package com.dratetia.support.downloader;

import com.dratetia.support.downloader.engine.StorageProvider;
import com.dratetia.support.downloader.model.ControlOperation;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * 下载任务处理
 */
final class DownloadTask implements Runnable {

    private final DownloadInfo info;
    private final StorageProvider downloader;
    private final StorageProvider.ProgressListener progressListener;

    private final DownloadConfig config;
    private DownloadDispatcher listener;

    /**
     * These flags are volatile, so a pause or cancel set from another thread
     * is visible to run().
     */
    private volatile boolean cancelled = false;
    private volatile boolean paused = false;

    DownloadTask(DownloadInfo info, DownloadConfig config, DownloadDispatcher listener) {
        this.info = info;
        this.config = config;
        this.listener = listener;

        this.downloader = config.persistence.getDownloader();
        // Turns engine progress callbacks into UPDATE events that carry bytes downloaded so far
        // and the total size.
        this.progressListener = new StorageProvider.ProgressListener() {
            @Override
            public void onProgress(DownloadInfo info, long currentDownloaded, long totalSize) {
                listener.dispatch(ControlOperation.UPDATE, info, currentDownloaded, totalSize);
            }
        };
    }

    private void notifyAfter() {
        // The reported file is built here from the save path and the name the configured generator
        // gives the URL; it is not returned by the engine.
        listener.dispatch(ControlOperation.AFTER, info,
                new File(info.getSavePath(), config.getFileNameGenerator().generate(info.getUrl())));
    }

    private void notifyBefore() {
        listener.dispatch(ControlOperation.BEFORE, info);
    }

    private void notifyCancel() {
        listener.dispatch(ControlOperation.CANCEL, info);
    }

    private void notifyFail(DownloadException ex) {
        listener.dispatch(ControlOperation.FAIL, info, ex);
    }

    private void notifyComplete() {
        listener.dispatch(ControlOperation.COMPLETE, info,
                new File(info.getSavePath(), config.getFileNameGenerator().generate(info.getUrl())));
    }

    private void notifyPause() {
        listener.dispatch(ControlOperation.PAUSE, info);
    }

    private void notifyStart() {
        listener.dispatch(ControlOperation.START, info);
    }

    public void pause() {
        // The flag is set before the engine is stopped, so when download returns in run, the check
        // after it skips AFTER and COMPLETE; PAUSE is dispatched on the caller's thread.
        this.paused = true;
        this.downloader.pause();
        notifyPause();
    }

    public void cancel() {
        // Same order as pause: flag first, then engine, then CANCEL.
        this.cancelled = true;
        this.downloader.cancel();
        notifyCancel();
    }

    @Override
    public void run() {
        // 任务开始之前已取消或者已暂停
        if (cancelled || paused) {
            return;
        }

        // 执行任务之前
        notifyBefore();

        if (cancelled || paused) {
            return;
        }

        notifyStart();

        if (cancelled || paused) {
            return;
        }

        try {
            // Only DownloadException is turned into a FAIL event; any other exception leaves run
            // without one.
            downloader.download(info, config, progressListener);
        } catch (DownloadException exception) {
            notifyFail(exception);
            return;
        }

        if (cancelled || paused) {
            return;
        }

        // 任务执行完成后
        notifyAfter();

        // Checked again because a pause or cancel arriving while AFTER is handled must still
        // suppress COMPLETE.
        if (cancelled || paused) {
            return;
        }
        notifyComplete();
    }


}

/*
 * Implements every DownloadListener callback with an empty body, so a subclass reacts only to the
 * stages it overrides and inherits silent handling of the rest.
 */
package com.dratetia.support.downloader.listener;

import com.dratetia.support.downloader.DownloadException;
import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.download.entity.DownloadInfo;

import java.io.File;

/**
 * No-op adapter for DownloadListener, so subclasses override only the callbacks they need.
 */
public class SimpleDownloadListener implements DownloadListener {

    /**
     * The signature declares DownloadException but the empty body throws nothing, so by default
     * this stage is never blocked. An overriding subclass may throw.
     */
    @Override
    public void beforeDownload(DownloadInfo downloadInfo) throws DownloadException {
    }

    @Override
    public void afterDownload(DownloadInfo downloadInfo, File file) throws DownloadException {
    }

    @Override
    public void onDownloadingAdded(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadingStarted(DownloadInfo downloadInfo) {
    }

    /**
     * The now and max values are ignored here. A subclass that shows progress must derive any
     * ratio from them itself.
     */
    @Override
    public void onDownloadingProgressUpdate(DownloadInfo downloadInfo, long now, long max) {
    }

    @Override
    public void onDownloadingPaused(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadingFailed(DownloadInfo downloadInfo, DownloadException e) {
    }

    /**
     * Resume is reported separately from start, so a subclass that tracks "running" state needs to
     * override both.
     */
    @Override
    public void onDownloadingResumed(DownloadInfo downloadInfo) {
    }

    @Override
    public void onDownloadingCompleted(DownloadInfo downloadInfo, File file) {
    }

    @Override
    public void onDownloadingCanceled(DownloadInfo downloadInfo) {
    }
}

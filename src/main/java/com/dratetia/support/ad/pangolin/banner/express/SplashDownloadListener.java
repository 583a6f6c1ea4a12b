/*
 * Watches app-download progress for a displayed splash ad and ends the splash flow when a download
 * first becomes active. The provider's downloadActive flag limits onFinished to one call while the
 * flag stays set. The other download callbacks do nothing.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dratetia.support.ad.view.AdStateListener;

public final class SplashDownloadListener implements TTAppDownloadListener {

    final SplashLoadHandler loadHandler;

    SplashDownloadListener(SplashLoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!SplashAdProvider.isDownloadActive(loadHandler.adProvider)) {
            AdStateListener stateListener = loadHandler.container.getStateListener();
            if (stateListener != null) {
                stateListener.onFinished();
            }
            // The flag is set after notifying, so a later active callback finds it true and
            // returns early.
            SplashAdProvider.setDownloadActive(loadHandler.adProvider, true);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }

    @Override
    public void onIdle() {
    }
}

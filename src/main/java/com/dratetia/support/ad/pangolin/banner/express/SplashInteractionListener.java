/*
 * Forwards splash ad interactions from the SDK to analytics, to the container's state listener,
 * and to the PangolinAdData tracking calls. Each callback reads the ad data and the container from
 * the SplashLoadHandler that created it. Each callback also casts that data to PangolinAdData. The
 * cast holds because the handler attaches this listener only after its own cast of the same data
 * has succeeded.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.utils.ScreenshotUploader;
import com.dratetia.support.ad.view.AdStateListener;

public final class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    final SplashLoadHandler loadHandler;

    SplashInteractionListener(SplashLoadHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    @Override
    public void onAdClicked(View view, int type) {
        EventTracker.trackEvent(AdManager
                        .INSTANCE.getConfig().getContext(), "bu_splash",
                "头条回调点击" + "_" + loadHandler.adData.getId());
        // A missing state listener skips only this notification; click tracking and the screenshot
        // upload still run.
        AdStateListener stateListener = loadHandler.container.getStateListener();
        if (stateListener != null) {
            stateListener.onAdClicked(loadHandler.adData);
        }

        ((PangolinAdData) loadHandler.adData).clickContainer(loadHandler.container);
        // Runs after clickContainer, so the upload follows the click report.
        ScreenshotUploader.instance.uploadScreenshot(
                loadHandler.adData.getId(),
                ((PangolinAdData) loadHandler.adData).getAdParams());
    }

    @Override
    public void onAdShow(View view, int type) {
        EventTracker.trackEvent(AdManager
                        .INSTANCE.getConfig().getContext(), "bu_splash",
                "头条回调曝光" + "_" + loadHandler.adData.getId());
        ((PangolinAdData) loadHandler.adData).exposeContainer(loadHandler.container);
        // Runs after exposeContainer, capturing the container at the quality the ad asks for.
        ScreenshotUploader.instance.captureAndSave(loadHandler.container, ((PangolinAdData) loadHandler.adData).getScreenshotIndex());
    }

    @Override
    public void onAdSkip() {
        // A skip is only logged; the state listener hears nothing about it.
        EventTracker.trackEvent(AdManager
                        .INSTANCE.getConfig().getContext(), "bu_splash",
                "头条跳过" + "_" + loadHandler.adData.getId());
    }

    /**
     * Timer expiry is ignored; the handler calls setNotAllowSdkCountdown before attaching this
     * listener.
     */
    @Override
    public void onAdTimeOver() {
    }
}

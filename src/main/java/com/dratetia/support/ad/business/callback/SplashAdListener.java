package com.dratetia.support.ad.business.callback;

/** What a full-screen video ad reports to its caller; onError's code tells why nothing loaded. */
public interface SplashAdListener {
    void onLoaded();

    void onClose();

    void onError(int code, String message);

    void onShow();

    void onSkippedVideo();

    void onVideoBarClick();
}

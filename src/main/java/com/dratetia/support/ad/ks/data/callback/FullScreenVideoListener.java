package com.dratetia.support.ad.ks.data.callback;

import com.kwad.sdk.api.KsFullScreenVideoAd;

/**
 * Callbacks for a kwad SDK full-screen video ad: load delivering the ad object, a load error with
 * code and message, then skip, click, dismiss and playback start, end and error events.
 */
public interface FullScreenVideoListener {
    void onVideoAdLoaded(KsFullScreenVideoAd fullScreenVideoAd);

    void onError(int code, String msg);

    void onSkippedVideo();

    void onAdClicked();

    void onPageDismiss();

    void onVideoPlayError(int what, int extra);

    void onVideoPlayEnd();

    void onVideoPlayStart();

}

/*
 * Callbacks for a full-screen video ad, from a load error or the loaded ad through caching, show,
 * bar click, skip, completion and close.
 */
package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public interface FullScreenAdListener {
    void onError(int code, String message);
    void onAdLoaded(TTFullScreenVideoAd ad);
    void onVideoCached();
    void onVideoComplete();
    void onVideoBarClick();
    void onClose();
    void onShow();
    void onSkippedVideo();
}

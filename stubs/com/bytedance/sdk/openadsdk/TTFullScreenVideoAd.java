// Stand-in for the Pangolin ad SDK's full-screen video ad: showFullScreenVideoAd plays a solid
// placeholder over the activity (standin.StandInAds.play): onAdShow, onAdVideoBarClick on a tap,
// then onVideoComplete and onAdClose, or onSkippedVideo and onAdClose on "Skip".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandInAds;

public final class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        StandInAds.play(activity, codeId, new StandInAds.Player() {
            @Override
            public void onShow() {
                l.onAdShow();
            }

            @Override
            public void onClick() {
                l.onAdVideoBarClick();
            }

            @Override
            public void onSkip() {
                l.onSkippedVideo();
            }

            @Override
            public void onComplete() {
                l.onVideoComplete();
            }

            @Override
            public void onClose() {
                l.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}

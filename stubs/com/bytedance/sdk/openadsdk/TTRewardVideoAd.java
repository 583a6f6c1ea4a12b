// Stand-in for the Pangolin ad SDK's reward video ad: showRewardVideoAd plays a solid placeholder
// over the activity (standin.StandInAds.play): onAdShow, onAdVideoBarClick on a tap, then
// onVideoComplete, onRewardVerify(true, ...) and onAdClose, or onSkippedVideo and onAdClose (no
// reward) on "Skip".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandInAds;

public final class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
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
                l.onRewardVerify(true, 1, "reward", 0, "");
            }

            @Override
            public void onClose() {
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message);

        void onSkippedVideo();
    }
}

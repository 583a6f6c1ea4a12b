// Stand-in for the KS ad SDK's reward video ad: showRewardVideoAd plays a solid placeholder over
// the activity (standin.StandInAds.play): onVideoPlayStart, onAdClicked on a tap, then
// onVideoPlayEnd, onRewardVerify and onPageDismiss, or onVideoSkipToEnd and onPageDismiss (no
// reward) on "Skip".
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAds;

public final class KsRewardVideoAd {
    private final long posId;
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        RewardAdInteractionListener l = listener;
        StandInAds.play(activity, String.valueOf(posId), new StandInAds.Player() {
            @Override
            public void onShow() {
                l.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                l.onAdClicked();
            }

            @Override
            public void onSkip() {
                l.onVideoSkipToEnd(StandInAds.PLAY_MILLIS);
            }

            @Override
            public void onComplete() {
                l.onVideoPlayEnd();
                l.onRewardVerify();
            }

            @Override
            public void onClose() {
                l.onPageDismiss();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();
    }
}

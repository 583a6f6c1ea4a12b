// Stand-in for the KS ad SDK's full-screen video ad: showFullScreenVideoAd plays a solid
// placeholder over the activity (standin.StandInAds.play): onVideoPlayStart, onAdClicked on a tap,
// then onVideoPlayEnd (or onSkippedVideo on "Skip") and onPageDismiss.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAds;

public final class KsFullScreenVideoAd {
    private final long posId;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    KsFullScreenVideoAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        FullScreenVideoAdInteractionListener l = listener;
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
                l.onSkippedVideo();
            }

            @Override
            public void onComplete() {
                l.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                l.onPageDismiss();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}

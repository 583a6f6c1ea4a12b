// Stand-in for the KS ad SDK's interstitial ad: showInterstitialAd plays a solid placeholder over
// the activity (standin.StandInAds.play): onAdShow and onVideoPlayStart, onAdClicked on a tap, then
// onVideoPlayEnd (or onSkippedAd on "Skip"), onAdClosed and onPageDismiss.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.StandInAds;

public final class KsInterstitialAd {
    private final long posId;
    private AdInteractionListener listener;

    KsInterstitialAd(long posId) {
        this.posId = posId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        StandInAds.play(activity, String.valueOf(posId), new StandInAds.Player() {
            @Override
            public void onShow() {
                l.onAdShow();
                l.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                l.onAdClicked();
            }

            @Override
            public void onSkip() {
                l.onSkippedAd();
            }

            @Override
            public void onComplete() {
                l.onVideoPlayEnd();
            }

            @Override
            public void onClose() {
                l.onAdClosed();
                l.onPageDismiss();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}

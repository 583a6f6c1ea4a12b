// Stand-in for the KS ad SDK's splash ad: getView is a solid placeholder that reports onAdShowStart
// once on screen, onAdClicked on a tap, onSkippedAd on its "Skip" corner and onAdShowEnd after
// standin.StandInAds.PLAY_MILLIS.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.StandInAds;

public final class KsSplashScreenAd {
    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        boolean[] ended = new boolean[1];
        View view = StandInAds.view(context, String.valueOf(posId), listener::onAdClicked, () -> {
            if (!ended[0]) {
                ended[0] = true;
                listener.onSkippedAd();
            }
        });
        StandInAds.onAttached(view, () -> {
            listener.onAdShowStart();
            StandInAds.postDelayed(() -> {
                if (!ended[0]) {
                    ended[0] = true;
                    listener.onAdShowEnd();
                }
            }, StandInAds.PLAY_MILLIS);
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();
    }
}

// Stand-in for the Sigmob ad SDK's reward video ad, which no registry serves: loadAd answers
// onVideoAdPreLoadSuccess and onVideoAdLoadSuccess on the main thread (onVideoAdLoadError when a
// test made the placement fail, standin.StandInAds.fail); show plays a solid placeholder over the
// activity (standin.StandInAds.play): onVideoAdPlayStart, onVideoAdClicked on a tap, then
// onVideoAdPlayEnd and onVideoAdClosed(complete), or onVideoAdClosed(not complete) on "Skip".
// No network traffic.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;

import java.util.Map;

import standin.StandInAds;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        StandInAds.post(() -> {
            if (StandInAds.fails(placementId)) {
                listener.onVideoAdLoadError(new WindAdError(WindAdError.NO_AD, "no ad"), placementId);
                return;
            }
            ready = true;
            listener.onVideoAdPreLoadSuccess(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, Map<String, Object> options) {
        if (!ready) {
            return;
        }
        ready = false;
        String placementId = request.getPlacementId();
        boolean[] complete = new boolean[1];
        StandInAds.play(activity, placementId, new StandInAds.Player() {
            @Override
            public void onShow() {
                listener.onVideoAdPlayStart(placementId);
            }

            @Override
            public void onClick() {
                listener.onVideoAdClicked(placementId);
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onComplete() {
                complete[0] = true;
                listener.onVideoAdPlayEnd(placementId);
            }

            @Override
            public void onClose() {
                listener.onVideoAdClosed(new WindRewardInfo(complete[0]), placementId);
            }
        });
    }
}

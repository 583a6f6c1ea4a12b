// Stand-in for the KS ad SDK's ad loader KsLoadManager: each load answers on the main thread with
// one plain placeholder ad for the scene's position id, or onError(40003) when a test made it fail
// (standin.StandInAds.fail). No network traffic.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

import standin.StandInAds;

public final class KsLoadManager {
    static final int NO_AD = 40003;

    KsLoadManager() {
    }

    private static boolean failed(KsScene scene, ErrorListener listener) {
        if (StandInAds.fails(String.valueOf(scene.getPosId()))) {
            listener.onError(NO_AD, "no ad");
            return true;
        }
        return false;
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        StandInAds.post(() -> {
            if (!failed(scene, listener)) {
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.getPosId())));
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        StandInAds.post(() -> {
            if (!failed(scene, listener)) {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.getPosId()));
            }
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        StandInAds.post(() -> {
            if (!failed(scene, listener)) {
                listener.onNativeAdLoad(Collections.singletonList(new KsNativeAd(scene.getPosId())));
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        StandInAds.post(() -> {
            if (!failed(scene, listener)) {
                listener.onRequestResult(1);
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.getPosId())));
            }
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        StandInAds.post(() -> {
            if (!failed(scene, listener)) {
                listener.onRequestResult(1);
                listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(scene.getPosId())));
            }
        });
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }
}

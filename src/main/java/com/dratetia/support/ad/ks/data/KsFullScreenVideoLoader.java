package com.dratetia.support.ad.ks.data;

import android.app.Activity;

import com.dratetia.support.ad.ks.data.callback.FullScreenVideoListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * Loads a KS full-screen video for a placement (its position id is a number) and shows it; the
 * listener hears the load (onVideoAdLoaded, null when none) and then the ad's events.
 */
public final class KsFullScreenVideoLoader {

    private KsFullScreenVideoLoader() {
    }

    public static void load(Activity activity, KsAdData data, FullScreenVideoListener listener) {
        long posId;
        try {
            posId = Long.parseLong(data.getPlacementId());
        } catch (NumberFormatException e) {
            listener.onError(-1, "bad position id " + data.getPlacementId());
            return;
        }
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(new KsScene.Builder(posId).build(), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }

            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                KsFullScreenVideoAd ad = ads == null || ads.isEmpty() ? null : ads.get(0);
                if (ad != null) {
                    ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onPageDismiss() {
                            listener.onPageDismiss();
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            listener.onVideoPlayError(code, extra);
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            listener.onVideoPlayEnd();
                        }

                        @Override
                        public void onVideoPlayStart() {
                            listener.onVideoPlayStart();
                        }

                        @Override
                        public void onSkippedVideo() {
                            listener.onSkippedVideo();
                        }
                    });
                }
                listener.onVideoAdLoaded(ad);
            }
        });
    }

    public static void show(Activity activity, KsFullScreenVideoAd ad) {
        ad.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
    }
}

package com.dratetia.support.ad.ks.data;

import android.app.Activity;

import com.dratetia.support.ad.ks.data.callback.AdActionListener;
import com.dratetia.support.ad.ks.data.callback.RewardVideoLoadListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads KS reward videos for a list of placements (their position ids are numbers) and plays one.
 * The load listener hears once, when every placement has answered.
 */
public final class KsRewardVideoLoader {

    private KsRewardVideoLoader() {
    }

    public static void load(Activity activity, List<KsAdData> list, RewardVideoLoadListener listener) {
        Map<String, KsRewardVideoAd> loaded = new HashMap<>();
        int[] answers = new int[1];
        Runnable answered = () -> {
            if (++answers[0] == list.size()) {
                listener.onAdLoaded(loaded);
            }
        };
        for (KsAdData data : list) {
            long posId;
            try {
                posId = Long.parseLong(data.getPlacementId());
            } catch (NumberFormatException e) {
                answered.run();
                continue;
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(new KsScene.Builder(posId).build(), new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    answered.run();
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                    if (ads != null && !ads.isEmpty()) {
                        loaded.put(data.getId(), ads.get(0));
                    }
                    answered.run();
                }
            });
        }
        if (list.isEmpty()) {
            listener.onAdLoaded(loaded);
        }
    }

    /** onSuccess is the reward, onComplete the end of the video, onAdClose the page's dismissal. */
    public static void show(KsRewardVideoAd ad, KsAdData data, Activity activity, AdActionListener listener) {
        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClick();
            }

            @Override
            public void onPageDismiss() {
                listener.onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                listener.onError();
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onComplete();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onAdShow();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
            }

            @Override
            public void onRewardVerify() {
                listener.onSuccess();
            }
        });
        ad.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(true).build());
    }
}

/*
 * Wraps one Sigmob rewarded-video ad. load reports the request, builds a WindRewardAdRequest from
 * the ad data's placement id, the configured user id and the ad params, and attaches a
 * SigmobRewardVideoListener that forwards SDK events to the caller's callback. The created ad is
 * kept in a field, so isAdReady and show act on the most recent load. Before any load, isAdReady
 * returns false and show does nothing.
 */
package com.dratetia.support.ad.sigmob;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.sigmob.rewardcallback.RewardAdCallback;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public final class SigmobRewardVideoAd {

    /**
     * Replaced by every load call and null until the first one.
     */
    private WindRewardedVideoAd ad;

    public final boolean isAdReady() {
        return ad != null && ad.isReady();
    }

    public final void load(Activity activity,
            final SigmobAdData adData,
            final RewardAdCallback callback) {

        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(adData, "");
        Intrinsics.checkNotNullParameter(callback, "listener");

        AdEventReporter.instance.reportRequest(adData);
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
        Map<String, Object> options = new HashMap<>();
        // The ad params reach the SDK under the "data" key of the options map.
        options.put("data", adData.getAdParams());
        WindRewardAdRequest request = new WindRewardAdRequest(
                adData.getPlacementId(),
                AdManager.INSTANCE.getConfig().getUserId().invoke(),
                options
        );
        ad = new WindRewardedVideoAd(activity, request);
        // The listener is attached before loadAd so it is in place for the load result callbacks.
        ad.setWindRewardedVideoAdListener(new SigmobRewardVideoListener(callback, adData, activity));
        ad.loadAd();
    }

    public final void show(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (ad != null) {
            // No extra show options are passed.
            ad.show(activity, null);
        }
    }
}

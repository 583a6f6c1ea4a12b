package com.dratetia.support.ad.ks.data.callback;

import com.kwad.sdk.api.KsRewardVideoAd;

import java.util.Map;

/** The KS reward videos of one load, keyed by ad id (empty when none loaded). */
public interface RewardVideoLoadListener {
    void onAdLoaded(Map<String, KsRewardVideoAd> ads);
}

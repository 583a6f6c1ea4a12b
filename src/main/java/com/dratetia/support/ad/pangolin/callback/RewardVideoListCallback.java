package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Typed alias of GenericAdCallback for a batch of reward videos, keyed by ad id; declares no
 * members.
 */
public interface RewardVideoListCallback extends GenericAdCallback<TTRewardVideoAd> {
}

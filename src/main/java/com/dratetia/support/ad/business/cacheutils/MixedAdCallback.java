package com.dratetia.support.ad.business.cacheutils;

import kotlin.Pair;

import com.dratetia.support.ad.business.MixedSingleAdView;
import com.dratetia.support.ad.data.AdData;

/**
 * Callback for {@link MixedSingleAdView}
 */
public interface MixedAdCallback {
    /**
     * @param adView the mixed adview
     * @param size   size of the ad view
     */
    void success(MixedSingleAdView adView, Pair<Integer, Integer> size);

    /**
     * 获取广告fail
     *
     * @param adView the fail adview
     */
    void fail(MixedSingleAdView adView);


    /**
     * 点击广告的回调。
     *
     * @param adView view
     */
    void onClick(MixedSingleAdView adView);

    /**
     * @param clAdData 被展示的广告
     */
    void onShow(AdData clAdData);
}

package org.cocos2dx.javascript;

import org.cocos2dx.javascript.extra.OnlineParamDefine;

/** The game's ad zone ids, from the online parameters. */
public final class AdTjHelper {

    public static final AdTjHelper INSTANCE = new AdTjHelper();

    private AdTjHelper() {
    }

    public final String getInterstitialAdId() {
        return OnlineParamDefine.getOnlineParams("ad_interstitial_id");
    }

    public final String getRewardAdId() {
        return OnlineParamDefine.getOnlineParams("ad_reward_id");
    }
}

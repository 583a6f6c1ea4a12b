package com.wellenex.skin.models;

import java.util.List;

/**
 * One reward-video entry of the cache pool: its ad id and, as adType, the ad ids of its sub keys.
 */
public final class BaseAdViewCallbacks {
    private final String adId;
    private final List<String> adType;

    public BaseAdViewCallbacks(String adId, List<String> adType) {
        this.adId = adId;
        this.adType = adType;
    }

    public String getAdId() {
        return adId;
    }

    public List<String> getAdType() {
        return adType;
    }
}

package com.wellenex.skin.models;

import java.util.List;

/**
 * One reward-video entry of the cache pool: its ad id and, as subAdIds, the ad ids of its sub keys.
 */
public final class BaseAdViewCallbacks {
    private final String adId;
    private final List<String> subAdIds;

    public BaseAdViewCallbacks(String adId, List<String> subAdIds) {
        this.adId = adId;
        this.subAdIds = subAdIds;
    }

    public String getAdId() {
        return adId;
    }

    public List<String> getSubAdIds() {
        return subAdIds;
    }
}

package com.dratetia.support.ad.model;

import com.dratetia.support.ad.data.CLAdData;

/** One source for a zone: the server's own ad ("ad"), or an ad network ("sdk") with its placement. */
public class SdkResponse {
    private String sdk;
    private String placementId;
    private String adParams;
    private Integer screenshotIndex;
    private CLAdData ad;

    public String getSdk() {
        return sdk;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdParams() {
        return adParams;
    }

    public Integer getScreenshotIndex() {
        return screenshotIndex;
    }

    public CLAdData getAd() {
        return ad;
    }
}

package com.dratetia.support.ad.ks.data;

import com.dratetia.support.ad.data.CLAdData;

/** A KS placement the ad server names for a zone; the KS SDK loads the ad itself. */
public class KsAdData extends CLAdData {
    private final String placementId;
    private final String adParams;

    public KsAdData(String placementId, String adParams) {
        this.placementId = placementId;
        this.adParams = adParams;
        setId(placementId);
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdParams() {
        return adParams;
    }
}

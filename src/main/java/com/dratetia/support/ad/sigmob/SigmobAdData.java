package com.dratetia.support.ad.sigmob;

import com.dratetia.support.ad.data.CLAdData;

/** A Sigmob placement the ad server names for a zone; the Sigmob SDK loads the ad itself. */
public class SigmobAdData extends CLAdData {
    private final String placementId;
    private final String adParams;

    public SigmobAdData(String placementId, String adParams) {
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

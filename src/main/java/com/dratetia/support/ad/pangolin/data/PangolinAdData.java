package com.dratetia.support.ad.pangolin.data;

import com.dratetia.support.ad.data.CLAdData;

/** A Pangolin placement the ad server names for a zone; the Pangolin SDK loads the ad itself. */
public class PangolinAdData extends CLAdData {
    private final String placementId;
    private final String adParams;

    public PangolinAdData(String placementId, String adParams) {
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

    /** Extra data for the network's reward callback; the ad server sends none for a placement. */
    public String getMediaExtra() {
        return null;
    }
}

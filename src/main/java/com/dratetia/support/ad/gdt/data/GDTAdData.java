package com.dratetia.support.ad.gdt.data;

import com.dratetia.support.ad.data.CLAdData;

/** A GDT placement the ad server names for a zone; the GDT SDK loads the ad itself. */
public class GDTAdData extends CLAdData {
    private final String placementId;
    private final String adParams;

    public GDTAdData(String placementId, String adParams) {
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

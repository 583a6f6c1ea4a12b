package com.dratetia.support.ad.data;

import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.ks.data.KsAdData;
import com.dratetia.support.ad.model.AdInfo;
import com.dratetia.support.ad.model.SdkResponse;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.sigmob.SigmobAdData;

/** The last resolver: the server's own ad, or the ad network data its "sdk" names; null for an unknown network. */
public final class DefaultAdResolver implements AdLoader {

    @Override
    public AdData load(String zoneId, AdInfo info) {
        SdkResponse response = info.getSdkResponse();
        if (response == null) {
            return new AdPlaceholder();
        }
        String sdk = response.getSdk() == null ? "" : response.getSdk();
        CLAdData ad;
        switch (sdk) {
            case "":
                ad = response.getAd();
                break;
            case "pangolin":
                ad = new PangolinAdData(response.getPlacementId(), response.getAdParams());
                break;
            case "gdt":
                ad = new GDTAdData(response.getPlacementId(), response.getAdParams());
                break;
            case "ks":
                ad = new KsAdData(response.getPlacementId(), response.getAdParams());
                break;
            case "sigmob":
                ad = new SigmobAdData(response.getPlacementId(), response.getAdParams());
                break;
            default:
                return null;
        }
        if (ad != null) {
            ad.setZoneId(zoneId);
            if (ad != response.getAd()) {
                ad.setScreenshotIndex(response.getScreenshotIndex());
            }
        }
        return ad;
    }
}

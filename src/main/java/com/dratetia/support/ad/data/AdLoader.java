package com.dratetia.support.ad.data;

import com.dratetia.support.ad.model.AdInfo;

/** Turns the server's answer for one zone (its current SdkResponse) into an ad, or null if it can't. */
public interface AdLoader {
    AdData load(String zoneId, AdInfo info);
}

package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

/** Hears what an ad view does: its loads, the ads it shows and the clicks on them. */
public interface AdStateListener {
    void onLoadStart();

    void onLoadSuccessful();

    void onLoadEmpty();

    void onLoadFailed();

    void onAdClicked(AdData data);

    void onShown(AdData data);

    void onFinished();
}

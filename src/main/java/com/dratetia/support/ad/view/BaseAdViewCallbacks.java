package com.dratetia.support.ad.view;

/** What BaseAdView asks of its subclasses when ads arrive, when it may show, and when it leaves the screen. */
public interface BaseAdViewCallbacks {
    void onAdsLoaded();

    void refreshVisibility();

    void onPauseInternal();
}

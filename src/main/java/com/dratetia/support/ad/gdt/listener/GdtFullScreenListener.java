package com.dratetia.support.ad.gdt.listener;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/** What a GDT full-screen (unified interstitial) ad reports, from load to close. */
public interface GdtFullScreenListener {
    void onAdLoaded(UnifiedInterstitialAD ad);

    void onAdError(Integer code, String message);

    void onVideoCached();

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}

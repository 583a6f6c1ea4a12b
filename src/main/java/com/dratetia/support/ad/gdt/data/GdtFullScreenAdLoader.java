package com.dratetia.support.ad.gdt.data;

import android.app.Activity;

import com.dratetia.support.ad.gdt.listener.GdtFullScreenListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/** Loads a GDT full-screen video (unified interstitial) for a placement, and shows a loaded one. */
public final class GdtFullScreenAdLoader {

    private GdtFullScreenAdLoader() {
    }

    /** The listener gets the ad in onAdLoaded once it is rendered, or onAdError. */
    public static void showFullScreen(Activity activity, GDTAdData data, GdtFullScreenListener listener) {
        UnifiedInterstitialAD[] holder = new UnifiedInterstitialAD[1];
        holder[0] = new UnifiedInterstitialAD(activity, data.getPlacementId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
                listener.onVideoCached();
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADOpened() {
                listener.onADOpened();
            }

            @Override
            public void onADExposure() {
                listener.onADExposure();
            }

            @Override
            public void onADClicked() {
                listener.onADClicked();
            }

            @Override
            public void onADLeftApplication() {
                listener.onADLeftApplication();
            }

            @Override
            public void onADClosed() {
                listener.onADClosed();
            }

            @Override
            public void onRenderSuccess() {
                listener.onAdLoaded(holder[0]);
            }

            @Override
            public void onRenderFail() {
                listener.onAdError(null, "render failed");
            }
        });
        holder[0].setVideoOption(new VideoOption.Builder().build());
        holder[0].loadFullScreenAD();
    }

    public static void showInterstitial(Activity activity, UnifiedInterstitialAD ad) {
        ad.showFullScreenAD(activity);
    }
}

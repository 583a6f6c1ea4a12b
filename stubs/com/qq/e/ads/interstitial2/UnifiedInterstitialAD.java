// Stand-in for the GDT ad SDK's interstitial / full-screen ad: loadAD (or loadFullScreenAD)
// answers onADReceive, onRenderSuccess, onVideoCached on the main thread, or onNoAD when a test
// made the placement fail (standin.StandInAds.fail); show (or showFullScreenAD) plays a solid
// placeholder over the activity: onADOpened and onADExposure, onADClicked on a tap, onADClosed at
// the end or on "Skip". No network traffic.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import standin.StandInAds;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandInAds.post(() -> {
            if (StandInAds.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.play(activity, posId, new StandInAds.Player() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                listener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }
}

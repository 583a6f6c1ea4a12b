// Stand-in for the GDT ad SDK's splash ad: fetchAndShowIn puts a solid placeholder in the
// container and answers onADLoaded, onADPresent, onADExposure on the main thread, onADClicked on a
// tap, onADDismissed on the app's skip view or after standin.StandInAds.PLAY_MILLIS; onNoAD when a
// test made the placement fail (standin.StandInAds.fail). No network traffic.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.StandInAds;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed;

    public SplashAD(Activity activity, View skipView, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        StandInAds.post(() -> {
            if (StandInAds.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            container.removeAllViews();
            container.addView(StandInAds.view(activity, posId, listener::onADClicked, null));
            if (skipView != null) {
                skipView.setOnClickListener(v -> dismiss());
            }
            listener.onADPresent();
            listener.onADExposure();
            StandInAds.postDelayed(this::dismiss, StandInAds.PLAY_MILLIS);
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}

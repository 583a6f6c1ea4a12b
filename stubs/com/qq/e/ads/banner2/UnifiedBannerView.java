// Stand-in for the GDT ad SDK's banner view: loadAD fills it with a solid placeholder and answers
// onADReceive on the main thread (onNoAD when a test made the placement fail,
// standin.StandInAds.fail), onADExposure once on screen and onADClicked on a tap. No network
// traffic.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.StandInAds;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.fails(posId)) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
                return;
            }
            removeAllViews();
            addView(StandInAds.view(getContext(), posId, () -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            }, null), new LayoutParams(-1, -1));
            listener.onADReceive();
            StandInAds.onAttached(this, () -> {
                if (listener != null) {
                    listener.onADExposure();
                }
            });
        });
    }

    public void destroy() {
        listener = null;
    }
}

// Stand-in for the GDT ad SDK's reward video ad: loadAD answers onADLoad and onVideoCached on the
// main thread, or onError when a test made the placement fail (standin.StandInAds.fail); showAD
// plays a solid placeholder over the activity (standin.StandInAds.play): onADShow and onADExpose,
// onADClick on a tap, then onVideoComplete, onReward and onADClose, or onADClose alone (no reward)
// on "Skip". No network traffic.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import standin.StandInAds;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.post(() -> {
            if (StandInAds.fails(posId)) {
                listener.onError(new AdError(AdError.NO_AD, "no ad"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.play(activity, posId, new StandInAds.Player() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                listener.onReward(Collections.emptyMap());
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }
        });
    }
}

package com.dratetia.support.ad.gdt.data;

import android.app.Activity;

import com.dratetia.support.ad.gdt.listener.GdtExpressVideoListener;
import com.dratetia.support.ad.gdt.listener.GdtLoadListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads GDT reward videos for a list of placements and plays one. The load listener hears once,
 * when every placement has answered, with those that got an ad; the play listener given to show
 * hears that ad's events.
 */
public class GDTSDKWrapper {
    private final Map<String, RewardVideoAD> ads = new HashMap<>();
    private final Map<String, GdtExpressVideoListener> playListeners = new HashMap<>();

    public void load(Activity activity, List<GDTAdData> list, GdtLoadListener listener) {
        List<GDTAdData> loaded = new ArrayList<>();
        int[] answers = new int[1];
        for (GDTAdData data : list) {
            RewardVideoAD[] holder = new RewardVideoAD[1];
            holder[0] = new RewardVideoAD(activity, data.getPlacementId(), new RewardVideoADListener() {
                private boolean hasAnswered;

                private void answered() {
                    if (hasAnswered) {
                        return;
                    }
                    hasAnswered = true;
                    if (++answers[0] == list.size()) {
                        listener.onAdLoaded(loaded);
                    }
                }

                @Override
                public void onADLoad() {
                    ads.put(data.getId(), holder[0]);
                    loaded.add(data);
                    answered();
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                    GdtExpressVideoListener play = playListeners.get(data.getId());
                    if (play != null) {
                        play.onAdShow();
                    }
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    GdtExpressVideoListener play = playListeners.get(data.getId());
                    if (play != null) {
                        play.onSuccess();
                    }
                }

                @Override
                public void onADClick() {
                    GdtExpressVideoListener play = playListeners.get(data.getId());
                    if (play != null) {
                        play.onAdClick();
                    }
                }

                @Override
                public void onVideoComplete() {
                    GdtExpressVideoListener play = playListeners.get(data.getId());
                    if (play != null) {
                        play.onComplete();
                    }
                }

                @Override
                public void onADClose() {
                    GdtExpressVideoListener play = playListeners.remove(data.getId());
                    if (play != null) {
                        play.onAdClose();
                    }
                }

                @Override
                public void onError(AdError error) {
                    GdtExpressVideoListener play = playListeners.remove(data.getId());
                    if (play != null) {
                        play.onError(error.getErrorMsg());
                    } else {
                        answered();
                    }
                }
            });
            holder[0].loadAD();
        }
        if (list.isEmpty()) {
            listener.onAdLoaded(loaded);
        }
    }

    /** Plays the loaded ad of data once; without one the listener hears onError. */
    public void show(GDTAdData data, Activity activity, GdtExpressVideoListener listener) {
        RewardVideoAD ad = ads.remove(data.getId());
        if (ad == null) {
            listener.onError("no loaded ad for " + data.getId());
            return;
        }
        playListeners.put(data.getId(), listener);
        ad.showAD(activity);
    }
}

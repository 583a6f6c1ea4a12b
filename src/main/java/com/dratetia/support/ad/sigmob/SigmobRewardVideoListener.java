/*
 * Turns Sigmob rewarded-video SDK callbacks into RewardAdCallback calls and logs an analytics
 * event tagged with the ad data's id for each one. SigmobRewardVideoAd.load builds it with the
 * caller's callback, the ad data and the activity. The activity is used only to create an
 * AdContainerView2, which is handed to the ad data when a click or an exposure is recorded. On
 * close, the reward callback fires only when the SDK reports the video as complete.
 */
package com.dratetia.support.ad.sigmob;

import android.app.Activity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.sigmob.rewardcallback.RewardAdCallback;
import com.dratetia.support.ad.view.AdContainerView2;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public final class SigmobRewardVideoListener implements WindRewardedVideoAdListener {

    final  RewardAdCallback callback;
    final  SigmobAdData adData;
    final  Activity activity;

    /**
     * Created by SigmobRewardVideoAd.load for each load.
     */
    SigmobRewardVideoListener(RewardAdCallback callback, SigmobAdData adData, Activity activity) {
        this.callback = callback;
        this.adData = adData;
        this.activity = activity;
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        callback.onClick(placementId);
        // A fresh container view is built for each click and passed to the ad data for its click
        // report.
        adData.clickContainer(new AdContainerView2(activity));
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId) {
        // A null reward info skips the whole close path, so neither onSuccess nor onClose fires.
        if (rewardInfo != null) {
            // onSuccess fires only for completed playback and always before onClose, so the
            // callback sees the reward before the close.
            if (rewardInfo.isComplete()) {
                callback.onSuccess();
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "","Sigmob激励播放完成_" + adData.getId());
            }
            callback.onClose();
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
        }
    }

    @Override
    public void onVideoAdLoadError(WindAdError error, String placementId) {
        // The callback gets only the placement id; the error code and message go into the tracked
        // event instead.
        callback.onLoadError(placementId);
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "",
                "" + (error != null ? error.getErrorCode() : null) + '_' + (error != null ? error.getMessage() : null) + '_' + adData.getId());

    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // The event is tracked before the callback runs, so it is logged even if the callback
        // throws.
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
        callback.onLoadSuccess();
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // This marks the end of playback and is separate from onSuccess, which waits for a close
        // that carries a complete reward info.
        callback.onComplete();
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
    }

    @Override
    public void onVideoAdPlayError(WindAdError error, String placementId) {
        callback.onPlayError(error, placementId);
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        callback.onAdShow();
        // The exposure is recorded as playback starts, with a new container built from the stored
        // activity.
        adData.exposeContainer(new AdContainerView2(activity));
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", "Sigmob完成上报曝光_" + adData.getId());
    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {
        // A preload failure reaches the callback through the same onLoadError used for load
        // failures.
        callback.onLoadError(placementId);
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", adData.getId() + "");
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getApplication(), "", "Sigmob数据加载成功_" + adData.getId());
        // A preload success has its own callback, distinct from onLoadSuccess.
        callback.onPreLoadSuccess();
    }
}

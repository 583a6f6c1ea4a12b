/*
 * Relays reward video playback events from the Pangolin SDK to a SimpleAdCallback, and logs most
 * of them under "bu_video_ads" with the ad data id. Show and video-bar-click events also report
 * exposure and click through the PangolinAdData, each time on a new AdContainerView2 built on the
 * playing activity. A reward calls onSuccess only when the SDK verifies it. A skip goes to the
 * callback without being logged.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.pangolin.callback.SimpleAdCallback;
import com.dratetia.support.ad.view.AdContainerView2;

public final class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final SimpleAdCallback callback;
    final PangolinAdData adData;
    final Activity activity;

    /**
     * Created by PangolinAdLoader.showRewardVideoAd for one showing of one ad.
     */
    RewardInteractionListener(SimpleAdCallback simpleAdCallback, PangolinAdData pangolinAdData, Activity activity) {
        this.callback = simpleAdCallback;
        this.adData = pangolinAdData;
        this.activity = activity;
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onAdClose() {
        // The close is logged before the callback runs, so it is recorded even if the callback
        // throws.
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条点击关闭_" + this.adData.getId());
        this.callback.onAdClose();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onAdShow() {
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条完成上报曝光_" + this.adData.getId());
        PangolinAdData pangolinAdData = this.adData;
        Activity activity = this.activity;
        // exposeContainer takes a container view, so a new one is built on the playing activity for
        // each report.
        pangolinAdData.exposeContainer(new AdContainerView2(activity));
        this.callback.onAdShow();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onAdVideoBarClick() {
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条视频内容点击_" + this.adData.getId());
        PangolinAdData pangolinAdData = this.adData;
        Activity activity = this.activity;
        // As in onAdShow, a fresh container on the activity is built for each click report.
        pangolinAdData.clickContainer(new AdContainerView2(activity));
        this.callback.onAdClick();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String message) {
        // A verified reward calls onSuccess and then logs completion. An unverified one is only
        // logged, and the callback is not told. Amount, name, code and message are not used here.
        if (rewardVerify) {
            this.callback.onSuccess();
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条激励播放完成_" + this.adData.getId());
            return;
        }
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条激励播放未完成_" + this.adData.getId());
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onSkippedVideo() {
        // Skips reach the callback but are not logged.
        this.callback.onAdSkip();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onVideoComplete() {
        // Playback finishing is reported separately from reward verification, through onComplete.
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条播放成功_" + this.adData.getId());
        this.callback.onComplete();
    }

    @Override // com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener
    public void onVideoError() {
        // A playback error is logged and then passed to the callback's onError.
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条播放失败_" + this.adData.getId());
        this.callback.onError();
    }
}

/*
 * Wraps one Pangolin full-screen video request as a Kotlin Function0 so a loader can run it later.
 * Invoking it calls loadAd, which reports the request, builds a screen-sized AdSlot and asks the
 * SDK for the video. The SDK answers through one of three callbacks: an error, a loaded ad, or a
 * cached video. A loaded ad first gets an interaction listener that tracks show, click, close,
 * complete and skip events and forwards each to the FullScreenAdListener, and only then is handed
 * to the caller.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdContainerView2;
import com.dratetia.support.clutils.utils.SystemUtils;

final class FullScreenVideoLoadTask implements Function0<Unit> {

    /**
     * These fields are read by the nested SDK listeners after loadAd returns, so those listeners
     * keep this task and its activity reachable for as long as the SDK holds them.
     */
    final Activity activity;
    final PangolinAdData ad;
    final FullScreenAdListener listener;

    FullScreenVideoLoadTask(Activity activity, PangolinAdData ad, FullScreenAdListener listener) {
        this.activity = activity;
        this.ad = ad;
        this.listener = listener;
    }

    /**
     * Function0<Unit> called from Java must return a value, so invoke runs the load and returns
     * the Unit singleton.
     */
    @Override
    public Unit invoke() {
        loadAd();
        return Unit.INSTANCE;
    }

    /**
     * 获取广告
     */
    public final void loadAd() {
        // The full screen size is passed below as the accepted express view size, so the requested
        // creative fills the display.
        int screenWidth = SystemUtils.getScreenWidth(activity);//广告宽度
        int screenHeight = SystemUtils.getScreenHeight(activity);// 广告高度

        // Every attempt is counted here before the SDK call, and is later matched by
        // reportReturnResult with false in onError or true in onFullScreenVideoAdLoad.
        AdEventReporter.instance.reportRequest(ad);
        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "开始头条全屏_" + ad.getId());
        AdSlot videoSlot = new AdSlot.Builder()
                .setCodeId(ad.getPlacementId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(screenWidth, screenHeight)
                .setUserID("")
                .setMediaExtra(ad.getMediaExtra())
                .setOrientation(1)
                .build();
        // A fresh TTAdNative is created from the activity on each load; nothing is cached between
        // requests.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadFullScreenVideoAd(videoSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int i, String s) {
                // The caller hears of the failure first, then the result is reported and the SDK
                // error code is added to the tracked label.
                listener.onError(i, s);
                AdEventReporter.instance.reportReturnResult(ad, false);
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条全屏视频返回失败code:" + i + "_" + ad.getId());
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd fullScreenVideoAd) {
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_" + fullScreenVideoAd.getInteractionType() + "_" + ad.getId());
                AdEventReporter.instance.reportReturnResult(ad, true);
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条全屏返回成功_" + ad.getId());
                // The interaction listener is attached before listener.onAdLoaded below, so a
                // caller that shows the ad at once still gets every show, click and close event.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_曝光_" + ad.getId());
                        listener.onShow();
                        // A new throwaway AdContainerView2 is built per event only to satisfy
                        // exposeContainer; it is never attached.
                        ad.exposeContainer(new AdContainerView2(activity));
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_点击_" + ad.getId());
                        listener.onVideoBarClick();
                        // As with exposure, the click is recorded against a new unattached
                        // container built for this event.
                        ad.clickContainer(new AdContainerView2(activity));
                    }

                    @Override
                    public void onAdClose() {
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_关闭_" + ad.getId());
                        listener.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_播放完成_" + ad.getId());
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_全屏视频_跳过_" + ad.getId());
                        listener.onSkippedVideo();
                    }
                });
                listener.onAdLoaded(fullScreenVideoAd);
            }

            // The cached signal is only forwarded; unlike the other callbacks it is neither
            // tracked nor reported.
            @Override
            public void onFullScreenVideoCached() {
                listener.onVideoCached();
            }
        });
    }

}

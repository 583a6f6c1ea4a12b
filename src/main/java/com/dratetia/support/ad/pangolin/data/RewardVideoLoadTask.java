/*
 * Requests a reward video ad for every entry in a list of ad data at once, and reports all results
 * in one map keyed by each ad data's id to a RewardVideoListCallback. Each request is logged and
 * reported through AdEventReporter. Each answer, whether an ad, a null ad or an error, increments
 * a shared counter, and the callback fires when the counter reaches the list size. An empty list
 * gets an empty map right away, without any request.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.clutils.utils.SystemUtils;

import java.util.LinkedHashMap;
import java.util.List;

final class RewardVideoLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final Context context;
    final List adList;
    final RewardVideoListCallback callback;

    @Override
    public Unit invoke() {
        load();
        return Unit.INSTANCE;
    }

    RewardVideoLoadTask(Context context, List list, RewardVideoListCallback rewardVideoListCallback) {
        super(0);
        this.context = context;
        this.adList = list;
        this.callback = rewardVideoListCallback;
    }

    public final void load() {
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        // The screen size is read once and used as the accepted image size for every slot.
        int screenWidth = SystemUtils.getScreenWidth(this.context);
        int screenHeight = SystemUtils.getScreenHeight(this.context);
        // The total is fixed before any request, so the completion check compares against the list
        // size at load time.
        final int total = this.adList.size();
        // Counts answered requests; the callback fires once the count reaches the list size.
        final Ref.IntRef intRef = new Ref.IntRef();
        intRef.element = 0;
        // With no ad data there would be no answers to count, so the callback is called here
        // directly.
        if (total <= 0) {
            this.callback.onLoaded(linkedHashMap);
        } else {
            for (final PangolinAdData pangolinAdData : (List<PangolinAdData>) this.adList) {
                // The request is reported before the slot is built, so each entry counts as
                // requested even if its load later fails.
                AdEventReporter.instance.reportRequest(pangolinAdData);
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "开始请求头条_" + pangolinAdData.getId());
                // The slot carries the ad data's placement id and media extra, an empty user id
                // and orientation 1, with the screen size as image size.
                AdSlot build = new AdSlot.Builder().setCodeId(pangolinAdData.getPlacementId()).setUserID("").setOrientation(1).setImageAcceptedSize(screenWidth, screenHeight).setMediaExtra(pangolinAdData.getMediaExtra()).build();
                TTAdSdk.getAdManager().createAdNative(this.context).loadRewardVideoAd(build, new TTAdNative.RewardVideoAdListener() {
                    // Uses >= so that only the last answer fires the callback. With three entries
                    // where one fails, the first two answers do nothing, and the third delivers a
                    // map with two ads.
                    private final void checkComplete() {
                        if (intRef.element >= total) {
                            RewardVideoLoadTask.this.callback.onLoaded(linkedHashMap);
                        }
                    }

                    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
                    public void onRewardVideoCached() {
                    }

                    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        if (ad != null) {
                            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_video_event", "头条_激励视频_" + ad.getInteractionType() + '_' + pangolinAdData.getId());
                            AdEventReporter.instance.reportReturnResult(pangolinAdData, true);
                            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条返回成功_" + pangolinAdData.getId());
                            // Keyed by ad data id rather than placement id. Entries sharing a
                            // placement stay separate, while a repeated id makes the later answer
                            // replace the earlier one.
                            linkedHashMap.put(pangolinAdData.getId(), ad);
                        }
                        // A null ad is an answer too, so it counts toward the total.
                        intRef.element = intRef.element + 1;
                        checkComplete();
                    }

                    @Override // com.bytedance.sdk.openadsdk.TTAdNative.RewardVideoAdListener
                    public void onError(int code, String message) {
                        // A failure is counted like a success but leaves no entry in the map.
                        AdEventReporter.instance.reportReturnResult(pangolinAdData, false);
                        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_video_ads", "头条返回失败code:" + code + '_' + pangolinAdData.getId());
                        intRef.element = intRef.element + 1;
                        checkComplete();
                    }
                });
            }
        }
    }
}

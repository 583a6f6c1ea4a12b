/*
 * Loads one native express ad for the ad data's full placement id and hands the result to a
 * NativeExpressAdCallback. Like the banner task, PangolinAdLoader builds it, AdLoader runs it
 * through invoke(), and load() builds the slot and the listener. Unlike the banner task, the
 * placement id is sent without being split, and the accepted image size is 100 by 100.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.pangolin.callback.NativeExpressAdCallback;

import java.util.LinkedHashMap;
import java.util.List;

final class NativeExpressLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final Context context;
    final PangolinAdData adData;
    final float width;
    final float height;
    final NativeExpressAdCallback callback;

    @Override
    public Unit invoke() {
        load();
        return Unit.INSTANCE;
    }

    NativeExpressLoadTask(Context context, PangolinAdData pangolinAdData, float width, float height, NativeExpressAdCallback nativeExpressAdCallback) {
        super(0);
        this.context = context;
        this.adData = pangolinAdData;
        this.width = width;
        this.height = height;
        this.callback = nativeExpressAdCallback;
    }

    public final void load() {
        // A new map is made on each load, and both listener paths pass this same instance. An
        // error therefore yields an empty map, never one left over from an earlier load.
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
        // The caller's width and height set the express view size; deep links are allowed, and one
        // ad is requested.
        AdSlot build = new AdSlot.Builder().setCodeId(this.adData.getPlacementId()).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(this.width, this.height).setImageAcceptedSize(100, 100).build();
        final PangolinAdData pangolinAdData = this.adData;
        final NativeExpressAdCallback nativeExpressAdCallback = this.callback;
        createAdNative.loadNativeExpressAd(build, new TTAdNative.NativeExpressAdListener() {
            @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
            public void onError(int code, String message) {
                // The failure is logged with the SDK error code and the ad data id before the
                // empty map is delivered.
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_sdk_event", "头条SDK加载失败code:" + code + '_' + pangolinAdData.getId());
                nativeExpressAdCallback.onLoaded(linkedHashMap);
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!(ads == null || ads.isEmpty())) {
                    // The key is the unsplit placement id, so the caller looks up the ad with the
                    // same string it stored in the ad data.
                    linkedHashMap.put(pangolinAdData.getPlacementId(), ads.get(0));
                }
                nativeExpressAdCallback.onLoaded(linkedHashMap);
            }
        });
    }
}

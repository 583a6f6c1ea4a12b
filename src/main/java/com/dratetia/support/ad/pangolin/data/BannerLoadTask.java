/*
 * Requests one banner express ad from the Pangolin SDK (TTAdSdk) for the first code id in the ad
 * data's placement id, and reports the outcome to a NativeExpressAdCallback. The task is a
 * no-argument Kotlin function: PangolinAdLoader builds it and passes it to AdLoader, and invoke()
 * runs load(). The callback gets a map keyed by the requested code id that holds at most one ad.
 * On an SDK error it gets the same map empty, so callers must check for the key instead of waiting
 * for a separate failure call.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.Unit;
import kotlin.text.StringsKt;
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

final class BannerLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final PangolinAdData adData;
    final Context context;
    final float width;
    final float height;
    final NativeExpressAdCallback callback;

    @Override
    public Unit invoke() {
        load();
        return Unit.INSTANCE;
    }

    BannerLoadTask(PangolinAdData pangolinAdData, Context context, float width, float height, NativeExpressAdCallback nativeExpressAdCallback) {
        super(0);
        this.adData = pangolinAdData;
        this.context = context;
        this.width = width;
        this.height = height;
        this.callback = nativeExpressAdCallback;
    }

    public final void load() {
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        // The code id field may hold several ids separated by ';'; only the first one is requested.
        final List codeIds = StringsKt.split(this.adData.getPlacementId(), new String[]{";"}, false, 0);
        // If no code id is found, the method returns before any request is made, so the callback
        // is never invoked for this task.
        if (codeIds == null || codeIds.isEmpty()) {
            return;
        }
        final NativeExpressAdCallback nativeExpressAdCallback = this.callback;
        System.currentTimeMillis();
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
        // The express view size comes from the caller's width and height, while the image size is
        // fixed at 640 by 320; only one ad is asked for.
        AdSlot build = new AdSlot.Builder().setCodeId((String) codeIds.get(0)).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(this.width, this.height).setImageAcceptedSize(640, 320).build();
        final PangolinAdData pangolinAdData = this.adData;
        createAdNative.loadBannerExpressAd(build, new TTAdNative.NativeExpressAdListener() {
            @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
            public void onError(int code, String message) {
                // The error code and the ad data id are logged as an "ads_sdk_event", and the
                // callback still receives the empty map so the caller can move on.
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "ads_sdk_event", "头条SDK加载失败code:" + code + '_' + pangolinAdData.getId());
                nativeExpressAdCallback.onLoaded(linkedHashMap);
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.NativeExpressAdListener
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is kept. It is keyed by the code id actually
                // requested, so placement "a;b" yields key "a", not the full string.
                if (!(ads == null || ads.isEmpty())) {
                    linkedHashMap.put(codeIds.get(0), ads.get(0));
                }
                nativeExpressAdCallback.onLoaded(linkedHashMap);
            }
        });
    }
}

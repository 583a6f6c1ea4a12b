/*
 * Requests one splash ad from the Pangolin SDK for the ad data's placement id at the caller's
 * image size, and reports to a PangolinSplashCallback. All three outcomes (error, timeout and
 * load) call onLoaded with the same map. Only a loaded non-null ad adds an entry, keyed by
 * placement id, so callers detect failure by finding the map empty.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.pangolin.callback.PangolinSplashCallback;

import java.util.LinkedHashMap;

final class SplashLoadTask extends Lambda<Unit> implements Function0<Unit> {
    final Context context;
    final PangolinAdData adData;
    final int width;
    final int height;
    final PangolinSplashCallback callback;

    @Override
    public Unit invoke() {
        load();
        return Unit.INSTANCE;
    }

    SplashLoadTask(Context context, PangolinAdData pangolinAdData, int width, int height, PangolinSplashCallback pangolinSplashCallback) {
        super(0);
        this.context = context;
        this.adData = pangolinAdData;
        this.width = width;
        this.height = height;
        this.callback = pangolinSplashCallback;
    }

    public final void load() {
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        TTAdNative createAdNative = TTAdSdk.getAdManager().createAdNative(this.context);
        // This slot sets only the code id and image size: no ad count, deep-link or express view
        // size, unlike the other tasks.
        AdSlot build = new AdSlot.Builder().setCodeId(this.adData.getPlacementId()).setImageAcceptedSize(this.width, this.height).build();
        final PangolinSplashCallback pangolinSplashCallback = this.callback;
        final PangolinAdData pangolinAdData = this.adData;
        createAdNative.loadSplashAd(build, new TTAdNative.SplashAdListener() {
            @Override // com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener
            public void onError(int code, String message) {
                // On error the callback runs first and the failure is logged afterwards, with the
                // code and the ad data id.
                pangolinSplashCallback.onLoaded(linkedHashMap);
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash", "头条请求失败code:" + code + '_' + pangolinAdData.getId());
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener
            public void onTimeout() {
                // A timeout delivers the empty map and is not logged.
                pangolinSplashCallback.onLoaded(linkedHashMap);
            }

            @Override // com.bytedance.sdk.openadsdk.TTAdNative.SplashAdListener
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad != null) {
                    // The ad is keyed by placement id, the same string used to request it.
                    linkedHashMap.put(pangolinAdData.getPlacementId(), ad);
                }
                pangolinSplashCallback.onLoaded(linkedHashMap);
            }
        });
    }
}

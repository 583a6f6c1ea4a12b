/*
 * Provides a single shared entry point for Pangolin ads. Each load method checks its arguments,
 * wraps them in one of the task classes and passes that task to AdLoader.INSTANCE.load, which
 * decides when it runs. Results come back later through the listener, not as return values.
 * showRewardVideoAd acts at once instead: it attaches a RewardInteractionListener to an already
 * loaded ad and starts playback.
 */
package com.dratetia.support.ad.pangolin.data;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.loader.AdLoader;
import com.dratetia.support.ad.pangolin.callback.NativeExpressAdCallback;
import com.dratetia.support.ad.pangolin.callback.PangolinSplashCallback;
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback;
import com.dratetia.support.ad.pangolin.callback.SimpleAdCallback;

import java.util.List;

public final class PangolinAdLoader {
    /**
     * The only instance, because the constructor is private.
     */
    public static final PangolinAdLoader INSTANCE = new PangolinAdLoader();

    private PangolinAdLoader() {
    }

    public final void loadBannerAd(Context context, PangolinAdData data, float width, float height, NativeExpressAdCallback listener) {
        // Each checkNotNullParameter call throws on a null argument before any task is created, so
        // no request is sent.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The banner task requests only the first ';'-separated code id of the placement id.
        AdLoader.INSTANCE.load(new BannerLoadTask(data, context, width, height, listener));
    }

    public final void loadNativeExpressAd(Context context, PangolinAdData data, float width, float height, NativeExpressAdCallback listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(listener, "listener");
        AdLoader.INSTANCE.load(new NativeExpressLoadTask(context, data, width, height, listener));
    }

    public final void loadRewardVideoAds(Context context, List<PangolinAdData> adList, RewardVideoListCallback listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adList, "adList");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // One task covers the whole list, and the listener is called once, after every request has
        // answered.
        AdLoader.INSTANCE.load(new RewardVideoLoadTask(context, adList, listener));
    }

    public final void loadSplashAd(Context context, PangolinAdData data, int width, int height, PangolinSplashCallback listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Splash sizes are ints and go to the slot as its accepted image size.
        AdLoader.INSTANCE.load(new SplashLoadTask(context, data, width, height, listener));
    }

    public final void showRewardVideoAd(TTRewardVideoAd ad, PangolinAdData adData, Activity activity, SimpleAdCallback listener) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(adData, "adData");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The listener is attached before playback is started, so every event of this showing
        // passes through RewardInteractionListener to the caller's callback.
        ad.setRewardAdInteractionListener(new RewardInteractionListener(listener, adData, activity));
        ad.showRewardVideoAd(activity);
    }
}

/*
 * Keeps a first-in-first-out queue of preloaded interstitial ads and shows ads from it.
 * interstitialAdLoad tops the queue up to a limit read from online params. While VideoCacheManger
 * is requesting, it waits instead: the main-thread handler runs DelayedLoader 3 seconds later to
 * check again. Each successful load appends its loader to the queue, and showInterstitalAd pops
 * the oldest one. The loading activity is a static field written by init, setActivity and each
 * load call.
 */
package org.cocos2dx.javascript.utils;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.ad.business.callback.AdListener;
import com.dratetia.support.ad.business.reward.InterstitialAdLoader;
import com.wellenex.skin.videocache.VideoCacheManger;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AdTjHelper;
import org.cocos2dx.javascript.extra.OnlineParamDefine;

public final class InterstitalAdHelper {

    public static final InterstitalAdHelper INSTANCE = new InterstitalAdHelper();

    /**
     * Static, so every caller shares it, and DelayedLoader's retries load with whichever activity
     * was stored last.
     */
    public static Activity activity;

    private InterstitalAdHelper() {
    }

    private List<InterstitialAdLoader> cacheWrapper = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public final void init(Activity activity) {
        InterstitalAdHelper.activity = activity;
    }

    /**
     * The limit is read from the online param on each call: "3" gives 3, while null, blank or
     * unparseable text leaves the default of 2 because the parse error is swallowed.
     */
    private final int getCacheCount() {
        int count = 2;
        try {
            String onlineParams = OnlineParamDefine.getOnlineParams("ad_interstitial_cache_count");
            if (onlineParams != null) {
                if (!StringsKt.isBlank(onlineParams))
                    count = Integer.parseInt(onlineParams);
            }
        } catch (Throwable cause) {
        }
        return count;
    }

    private final void setCacheCount(int adCacheCount) {
    }

    void startTimeInterstitiaL() {
        // Dropping every pending callback first keeps at most one retry queued, however many
        // errors or deferrals arrive within 3 seconds.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(DelayedLoader.INSTANCE,3000);
    }

    public final void interstitialAdLoad(Activity activity) {
        InterstitalAdHelper.activity = activity;

        if (cacheWrapper.size() >= getCacheCount()) return;
        if (VideoCacheManger.INSTANCE.getRequesting()) {
            startTimeInterstitiaL();
            return;
        }

        // With a limit of 2 and one ready ad, this starts 2 - 1 = 1 load. Loads still in flight
        // are not in the queue, so they are not subtracted.
        int cacheCount = getCacheCount() - cacheWrapper.size();
        for (int i = 0; i < cacheCount; i++) {
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity);
            interstitialAdLoader.loadAds(AdTjHelper.INSTANCE.getInterstitialAdId(), new AdListener() {
                @Override
                public void onLoaded() {
                    cacheWrapper.add(interstitialAdLoader);
                }

                @Override
                public void onError() {
                    // Each failure schedules one delayed retry (a pending one is replaced), which
                    // checks queue size and video state again before loading.
                    startTimeInterstitiaL();
                }
            });
        }
    }

    public final void showInterstitalAd() {
        if (!cacheWrapper.isEmpty()) {
            // Removing index 0 shows the oldest preloaded ad and drops it from the queue. Nothing
            // here starts a refill.
            InterstitialAdLoader interstitialAdLoader = cacheWrapper.remove(0);
            interstitialAdLoader.show2();
        } else {
            // With nothing cached, a one-off loader is shown as soon as it loads. It never enters
            // the queue, and a load error shows nothing.
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity);
            interstitialAdLoader.loadAds(AdTjHelper.INSTANCE.getInterstitialAdId(), new AdListener() {
                @Override
                public void onLoaded() {
                    interstitialAdLoader.show2();
                }

                @Override
                public void onError() {
                }
            });
        }
    }


    public final Activity getActivity() {
        return InterstitalAdHelper.activity;
    }

    public final void setActivity(Activity activity) {
        InterstitalAdHelper.activity = activity;
    }

    public final List<InterstitialAdLoader> getCacheWrapper() {
        return cacheWrapper;
    }

    public final void setCacheWrapper(List<InterstitialAdLoader> list) {
        this.cacheWrapper = list;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }


}

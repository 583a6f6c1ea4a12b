/*
 * Singleton entry point for Pangolin full-screen video. loadFullScreenAd packs the request into a
 * FullScreenVideoLoadTask and hands it to AdLoader, which decides when to run it. The loaded
 * TTFullScreenVideoAd reaches the caller through listener.onAdLoaded and is then passed to
 * showFullScreenVideo.
 */
package com.dratetia.support.ad.pangolin.data;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dratetia.support.ad.loader.AdLoader;
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener;
import com.dratetia.support.clutils.utils.ContextUtils;

public final class FullScreenVideoLoader {

    public static final FullScreenVideoLoader INSTANCE = new FullScreenVideoLoader();

    private FullScreenVideoLoader() {
    }

    /**
     * 加载穿山甲全屏视频
     *
     * @param context  上下文
     * @param ad       穿山甲广告
     * @param listener 触发事件监听
     */
    public void loadFullScreenAd(final Activity context,
                                 final PangolinAdData ad,
                                 final FullScreenAdListener listener) {
        AdLoader.INSTANCE.load(new FullScreenVideoLoadTask(context, ad, listener));
    }

    public void showFullScreenVideo(Activity activity, TTFullScreenVideoAd iad) {
        // If the activity is already finished, the show is skipped silently and no listener is
        // told.
        if (!ContextUtils.isActivityFinished(activity)) {
            iad.showFullScreenVideoAd(activity);
        }
    }


}

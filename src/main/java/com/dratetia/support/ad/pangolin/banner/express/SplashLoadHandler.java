/*
 * Receives the SDK splash load result for one provider, ad and container, then either mounts the
 * SDK view or falls back to the provider's image path. On success it stores the interaction type
 * as the provider's index and reports a successful result. It then replaces the container's
 * children with the splash view, marks the data shown and notifies the state listener. Last, it
 * attaches interaction and download listeners that share this handler's fields.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.pangolin.callback.PangolinSplashCallback;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.BaseAdView;

import java.util.Map;

public final class SplashLoadHandler implements PangolinSplashCallback {
    /**
     * The two listeners in this package read these three fields directly.
     */
    final SplashAdProvider adProvider;
    final AdData adData;
    final BaseAdView container;

    SplashLoadHandler(SplashAdProvider adProvider, AdData adData,
                      BaseAdView container) {
        this.adProvider = adProvider;
        this.adData = adData;
        this.container = container;
    }

    @Override
    public void onLoaded(Map<String, ? extends TTSplashAd> ads) {
        // Ads are looked up by this data's placement (code) id, as SplashLoadTask keys them. A missing entry renders the image fallback
        // instead.
        TTSplashAd ttAd = ads.get(((PangolinAdData) adData).getPlacementId());
        if (ttAd != null) {
            int interactionType = ttAd.getInteractionType();
            int splashAdType;
            // Interaction types 2 to 5 pass through unchanged; any other value, such as 1, becomes
            // -1.
            switch (interactionType) {
                case 2:
                    splashAdType = 2;
                    break;
                case 3:
                    splashAdType = 3;
                    break;
                case 4:
                    splashAdType = 4;
                    break;
                case 5:
                    splashAdType = 5;
                    break;
                default:
                    splashAdType = -1;
            }
            adProvider.setIndex(splashAdType);

            EventTracker.trackEvent(
                    AdManager.INSTANCE.getConfig().getContext(),
                    "ads_sdk_event",
                    "头条类型" + "_" + adProvider.getIndex() + "_" + adData.getId());

            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(),
                    "bu_splash", "头条开始请求" + "_" + adData.getId());

            AdEventReporter.instance.reportReturnResult(adData, true);

            View splashView = ttAd.getSplashView();
            // Clearing first leaves only the SDK view in the container, replacing anything left
            // from an earlier bind or fallback.
            container.removeAllViews();
            container.addView(splashView);
            ((PangolinAdData) adData).setShown(true);
            AdStateListener stateListener = container.getStateListener();
            if (stateListener != null) {
                stateListener.onShown(adData);
            }

            ttAd.setNotAllowSdkCountdown();
            // Both listeners get this handler, so they see the same provider, data and container
            // that were just shown.
            ttAd.setSplashInteractionListener(new SplashInteractionListener(this));
            ttAd.setDownloadListener(new SplashDownloadListener(this));
        } else {
            SplashAdProvider.renderFallback(adProvider, container, adData);
        }
    }
}

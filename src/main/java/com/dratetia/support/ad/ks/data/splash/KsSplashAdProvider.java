/*
 * Shows a kwad SDK splash ad inside a BaseAdView and falls back to a plain image when it cannot.
 * bind parses the placement id, builds a KsScene and starts an asynchronous load;
 * SplashLoadListener receives the result and, on success, puts the SDK's splash view into the
 * container with a SplashInteractionListener that forwards clicks, exposure and shown state to
 * tracking and the container's state listener. Load errors, a null loaded ad, show errors and
 * non-KsAdData input all go to showFallbackView, which either runs the click callback or inflates
 * an image layout filled by Glide.
 */
package com.dratetia.support.ad.ks.data.splash;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.ks.R;
import com.dratetia.support.ad.ks.data.KsAdData;
import com.dratetia.support.ad.ks.data.context.ContextUtils;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.utils.ScreenshotUploader;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.VisibleAdItem;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * 快手开屏广告
 */
public final class KsSplashAdProvider extends VisibleAdItem {

    private final int layoutId = R.layout.clad_ks_splash_provider;

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean accepts(AdData data) {
        return data instanceof KsAdData;
    }

    /**
     * Last KsAdData passed to bind; until bind receives one it stays null and bindContent does
     * nothing.
     */
    private KsAdData ksAdData;

    @Override
    public void bindContent(BaseAdView container, AdData data) {
        // Attaches only while the item is not visible; showFallbackView clears visibility before
        // drawing its image.
        if (!isVisible() && ksAdData != null) {
            ksAdData.bindContainer(container);
        }
    }

    @Override
    public void bind(BaseAdView container, AdData data) {
        if (data instanceof KsAdData) {
            ksAdData = (KsAdData) data;
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                    "快手需要请求_" + data.getId());
            AdEventReporter.instance.reportRequest(data);
            // A null or non-numeric placement id throws NumberFormatException here, before any
            // load starts.
            long posId = Long.parseLong(ksAdData.getPlacementId());
            KsScene scene = new KsScene.Builder(posId).build();
            // Results arrive later on SplashLoadListener, which keeps this provider, the data and
            // the container so any failure can still reach the fallback.
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new SplashLoadListener(this, data, container));
        } else {
            showFallbackView(container, data);
        }
    }

    private void showFallbackView(BaseAdView container, AdData data) {
        // Once the host context is finishing or destroyed, nothing is tracked or drawn.
        if (!ContextUtils.isDestroyed(container.getContext())) {
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                    "快手开屏view创建失败_" + data.getId());
            AdEventReporter.instance.reportReturnResult(data, false);

            // A set click callback takes over the fallback: it is invoked instead of showing the
            // image, and the method returns.
            if (getClickCallback() != null) {
                Function0<Unit> function0 = getClickCallback();
                if (function0 != null) {
                    function0.invoke();
                }
                return;
            }

            Context context = container.getContext();
            if (context == null || ContextUtils.isDestroyed(context)) {
                return;
            }
            // Removes any splash view the SDK added before drawing the fallback.
            container.removeAllViews();
            if (data instanceof KsAdData) {
                ((KsAdData) data).setShown(false);
            }
            String imageUrl = data.getImageUrl();
            // With no image URL there is nothing to show, so a container that is also an
            // AdLoadListener is told the load failed for this single id.
            if (imageUrl == null || imageUrl.length() == 0) {
                if (container instanceof AdLoadListener) {
                    ((AdLoadListener) container).onLoadFailed(new String[]{data.getId()}, null, null);
                }
                return;
            }
            // Marks the item not visible, which lets a later bindContent attach ksAdData to a
            // container.
            setVisible(false);
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Inflating with the container as root attaches the layout to it, so content is the
            // container itself.
            final View content = inflater.inflate(R.layout.clad_ks_splash_image, container);
            AdImageWrapperView wrapperView = content.findViewById(R.id.clad_splash_image_wrapper);
            ImageView imageView = content.findViewById(R.id.clad_splash_image);
            wrapperView.bind(3, data);
            DrawableTypeRequest<String> request = Glide.with(content.getContext())
                    .load(data.getImageUrl());
            // High priority, no memory cache, source kept on disk, and a thumbnail at 10% of the
            // size shown while the full image loads.
            request.priority(Priority.HIGH);
            request.skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            request.thumbnail(0.1f);
            request.into(imageView);
            data.bindContainer(container);
            // The fallback image counts as shown, so the state listener gets onShown just as for a
            // real splash.
            AdStateListener listener = container.getStateListener();
            if (listener != null) {
                listener.onShown(data);
            }
        }
    }

    @Override
    public void bindOverlay(BaseAdView container, AdData data) {

    }

    /**
     * Receives the asynchronous splash load result and routes success to the SDK view and failure
     * to the fallback.
     */
    public final class SplashLoadListener implements KsLoadManager.SplashScreenAdListener {
        final KsSplashAdProvider provider;
        final AdData data;
        final BaseAdView container;

        SplashLoadListener(KsSplashAdProvider provider, AdData data, BaseAdView container) {
            this.provider = provider;
            this.data = data;
            this.container = container;
        }

        @Override
        public void onError(int code, String msg) {
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                    "快手请求失败code:" + code + "_" + data.getId());
            // Any load error code goes straight to the image fallback.
            retryShowFallback(provider, container, data);
        }

        @Override
        public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ad) {
            //上报开始请求
            if (ad != null) {
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                        "快手开始请求_" + data.getId());
                // Reported as a successful return only once a non-null ad arrives; the null branch
                // falls back instead.
                AdEventReporter.instance.reportReturnResult(data, true);
                // The SDK builds its view with the container's context; the container is cleared
                // first so only this view remains.
                View splashView = ad.getView(container.getContext(), new SplashInteractionListener(this, ad));
                container.removeAllViews();
                container.addView(splashView);
            } else {
                retryShowFallback(provider, container, data);
            }
        }

        @Override
        public void onRequestResult(int code) {

        }

        /**
         * Forwards the SDK's display events for one loaded ad. Its KsAdData casts hold because the
         * listener is only created from bind's KsAdData branch.
         */
        public final class SplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {
            final SplashLoadListener loadListener;
            final KsSplashScreenAd ad;

            SplashInteractionListener(SplashLoadListener loadListener, KsSplashScreenAd ad) {
                this.loadListener = loadListener;
                this.ad = ad;
            }

            @Override
            public void onAdClicked() {
                //上报点击
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                        "快手回调点击_" + loadListener.data.getId());
                // On a click, the state listener is notified, the container is marked clicked
                // through KsAdData, and a screenshot upload is started with the ad's params.
                AdStateListener listener = loadListener.container.getStateListener();
                if (listener != null) {
                    listener.onAdClicked(loadListener.data);
                }
                ((KsAdData) loadListener.data).clickContainer(loadListener.container);
                ScreenshotUploader.instance.uploadScreenshot(loadListener.data.getId(), ((KsAdData) loadListener.data).getAdParams());
            }

            @Override
            public void onAdShowError(int code, @NonNull String message) {
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                        "快手请求失败code:" + code + "_" + loadListener.data.getId());
                // A show failure after a successful load still falls back to the image.
                retryShowFallback(loadListener.provider, loadListener.container, loadListener.data);
            }

            @Override
            public void onAdShowStart() {
                //上报曝光
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                        "快手回调曝光_" + loadListener.data.getId());
                ((KsAdData) loadListener.data).exposeContainer(loadListener.container);
                // Saves a capture of the container under the ad's screenshot index, then sets the
                // shown flag before the state listener hears onShown.
                ScreenshotUploader.instance.captureAndSave(loadListener.container, ((KsAdData) loadListener.data).getScreenshotIndex());
                ((KsAdData) loadListener.data).setShown(true);
                AdStateListener listener = loadListener.container.getStateListener();
                if (listener != null) {
                    listener.onShown(loadListener.data);
                }
            }

            @Override
            public void onAdShowEnd() {

            }

            @Override
            public void onSkippedAd() {
                // A skip is only tracked; nothing else changes.
                EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(), "bu_splash",
                        "快手跳过_" + loadListener.data.getId());
            }
        }
    }

    /**
     * Static entry that the nested listeners use to run the private fallback on the provider they
     * captured.
     */
    public static void retryShowFallback(KsSplashAdProvider provider, BaseAdView container, AdData data) {
        provider.showFallbackView(container, data);
    }
}

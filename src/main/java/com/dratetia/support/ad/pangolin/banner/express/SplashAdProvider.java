/*
 * Shows a Pangolin splash ad inside a BaseAdView, and falls back to a locally drawn image when the
 * platform ad is unavailable. For PangolinAdData, bind starts an SDK load and passes the result to
 * a SplashLoadHandler. That handler either mounts the SDK view or calls back through
 * renderFallback into showSplashView. Any other AdData goes straight to showSplashView. pangolinAd
 * keeps the last PangolinAdData bound so bindAd can reattach it, and SplashDownloadListener reads
 * and writes downloadActive through the static accessors.
 */
package com.dratetia.support.ad.pangolin.banner.express;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.analytics.EventTracker;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.pangolin.R;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader;
import com.dratetia.support.ad.pangolin.util.ContextUtils;
import com.dratetia.support.ad.utils.AdEventReporter;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.VisibleAdItem;

/**
 * 开屏头条广告
 */
public final class SplashAdProvider extends VisibleAdItem {

    /**
     * Set only by bind, and only for PangolinAdData; while it is null, bindAd does nothing.
     */
    private PangolinAdData pangolinAd;
    /**
     * Starts false and is set true by SplashDownloadListener on the first active download, so the
     * finish notification is not repeated while it stays true.
     */
    private boolean downloadActive;
    private final int layoutResId;
    private final int adWidth;
    private final int adHeight;

    /**
     * Width and height go unchanged to the SDK splash load; the layout resource is fixed.
     */
    public SplashAdProvider(int width, int height) {
        this.adWidth = width;
        this.adHeight = height;
        this.layoutResId = R.layout.clad_pangolin_splash_provider;
    }

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public boolean accepts(AdData adData) {
        return adData instanceof PangolinAdData;
    }

    @Override
    public void onAdUnbound(BaseAdView adView, AdData adData) {
    }

    /**
     * Reattaches the stored Pangolin ad only when isVisible() is false and a Pangolin ad has been
     * bound; the adData argument is ignored.
     */
    @Override
    public void bindAd(BaseAdView adView, AdData adData) {
        if (!isVisible() && pangolinAd != null) {
            pangolinAd.bindContainer(adView);
        }
    }

    @Override
    public void bind(final BaseAdView adView, final AdData adData) {
        if (adData instanceof PangolinAdData) {
            final PangolinAdData pangolinData = (PangolinAdData) adData;
            pangolinAd = pangolinData;

            // The request is logged and reported before the load starts, so it is counted even if
            // no load result ever arrives.
            EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(),
                    "bu_splash", "头条需要请求" + "_" + adData.getId());
            AdEventReporter.instance.reportRequest(adData);

            PangolinAdLoader.INSTANCE.loadSplashAd(
                    adView.getContext(),
                    pangolinData,
                    adWidth,
                    adHeight,
                    new SplashLoadHandler(this, adData, adView));
        } else {
            // Non-Pangolin data skips the SDK and goes directly to the fallback path.
            showSplashView(adView, adData);
        }
    }

    /**
     * Runs in this order: return if the view's context is dead, record a failed result, then
     * either run a custom renderer or inflate the image layout; with no image URL the view is told
     * the load failed instead.
     */
    private void showSplashView(BaseAdView adView, AdData adData) {
        if (ContextUtils.isContextInvalid(adView.getContext())) {
            return;
        }

        EventTracker.trackEvent(AdManager.INSTANCE.getConfig().getContext(),
                "bu_splash", "头条开屏view创建失败" + "_" + adData.getId());
        AdEventReporter.instance.reportReturnResult(adData, false);

        // 如果用户自定义广告加载失败时的UI，直接采用该方案
        if (getCustomRenderer() != null) {
            Function0<Unit> customRenderer = getCustomRenderer();
            if (customRenderer != null) {
                customRenderer.invoke();
            }
            return;
        }

        // 平台广告加载失败，自定义UI
        Context context = adView.getContext();
        if (context != null && !ContextUtils.isContextInvalid(context)) {
            // 清除已有内容
            adView.removeAllViews();

            // Marks the data as not shown by the SDK, the opposite of the true that
            // SplashLoadHandler sets when it mounts the SDK view.
            if (adData instanceof PangolinAdData) {
                ((PangolinAdData) adData).setShown(false);
            }

            String imageUrl = adData.getImageUrl();
            // A null or empty URL leaves nothing to draw, so an AdLoadListener view gets a failure
            // carrying only this ad's id, and onShown is never sent.
            if (TextUtils.isEmpty(imageUrl)) {
                if (adView instanceof AdLoadListener) {
                    ((AdLoadListener) adView).onLoadFailed(new String[]{adData.getId()}, null, null);
                }
                return;
            }

            setSdkRendered(false);

            // 加载开屏广告布局文件
            View view = LayoutInflater.from(adView.getContext())
                    .inflate(R.layout.clad_pangolin_splash_image, adView);

            // inflate with adView as root attaches the layout and returns adView, so these lookups
            // search the whole container.
            AdImageWrapperView imageWrapper = view.findViewById(R.id.clad_splash_image_wrapper);
            ImageView imageView = view.findViewById(R.id.clad_splash_image);

            // 绑定AdData
            imageWrapper.bind(3, adData);

            // 加载图片
            Glide.with(view.getContext())
                    .load(adData.getImageUrl())
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .thumbnail(0.1f)
                    .into(imageView);
            // Glide loads asynchronously, so binding and the onShown below happen before the
            // picture actually appears.
            adData.bindContainer(adView);

            // 通知显示成功
            AdStateListener stateListener = adView.getStateListener();
            if (stateListener != null) {
                stateListener.onShown(adData);
            }
        }
    }

    /**
     * Static accessors give SplashDownloadListener access to the private flag; the provider must
     * be non-null.
     */
    public static final void setDownloadActive(SplashAdProvider provider, boolean value) {
        provider.downloadActive = value;
    }

    public static final boolean isDownloadActive(SplashAdProvider provider) {
        return provider.downloadActive;
    }

    /**
     * Lets SplashLoadHandler reach the private fallback when the loaded map has no ad for this
     * placement.
     */
    public static final void renderFallback(SplashAdProvider provider, BaseAdView container, AdData adData) {
        provider.showSplashView(container, adData);
    }
}

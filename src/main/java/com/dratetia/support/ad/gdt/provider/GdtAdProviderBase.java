package com.dratetia.support.ad.gdt.provider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.gdt.R;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.ContainerAdItem;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/**
 * Base of the items that show a GDT native ad: it loads one ad for the placement and lets the
 * subclass build its view (a video view for pattern type 2, else an image view); with no ad, or no
 * view for it, the subclass's fallback view drawn from the ad data is shown instead.
 */
public abstract class GdtAdProviderBase extends ContainerAdItem {

    @Override
    public int getLayoutId() {
        return R.layout.clad_gdt_banner_ad_item;
    }

    @Override
    public boolean accepts(AdData data) {
        return data instanceof GDTAdData;
    }

    /** The video view of a video ad and the view holding it; null when the item shows no video. */
    public Pair<MediaView, View> createVideoView(BaseAdView container, ViewGroup parent, NativeUnifiedADData ad) {
        return null;
    }

    public abstract View createImageView(BaseAdView container, ViewGroup parent, NativeUnifiedADData ad);

    /** The view shown when GDT has no ad: drawn from the ad data itself. */
    public abstract View createGdtImageView(BaseAdView container, ViewGroup parent, GDTAdData data);

    @Override
    public void bindView(final BaseAdView container, View view, AdData data) {
        final FrameLayout parent = view.findViewById(R.id.clad_banner_wrapper);
        final GDTAdData gdtData = (GDTAdData) data;
        new NativeUnifiedAD(container.getContext(), gdtData.getPlacementId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {
                if (ads == null || ads.isEmpty()) {
                    showFallback(container, parent, gdtData);
                    return;
                }
                NativeUnifiedADData ad = ads.get(0);
                View adView = null;
                MediaView mediaView = null;
                if (ad.getAdPatternType() == 2) {
                    Pair<MediaView, View> video = createVideoView(container, parent, ad);
                    adView = video == null ? null : video.getSecond();
                    mediaView = adView == null ? null : video.getFirst();
                }
                if (adView == null) {
                    adView = createImageView(container, parent, ad);
                }
                if (adView == null) {
                    showFallback(container, parent, gdtData);
                    return;
                }
                NativeAdContainer adContainer = new NativeAdContainer(container.getContext());
                adContainer.addView(adView);
                parent.removeAllViews();
                parent.addView(adContainer);
                ad.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        gdtData.exposeContainer(container);
                        AdStateListener listener = container.getStateListener();
                        if (listener != null) {
                            listener.onShown(gdtData);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        gdtData.clickContainer(container);
                        AdStateListener listener = container.getStateListener();
                        if (listener != null) {
                            listener.onAdClicked(gdtData);
                        }
                    }

                    @Override
                    public void onADError(AdError error) {
                        showFallback(container, parent, gdtData);
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
                ad.bindAdToView(container.getContext(), adContainer, null, Collections.singletonList(adView));
                if (mediaView != null) {
                    ad.bindMediaView(mediaView, new VideoOption.Builder().build(), null);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                showFallback(container, parent, gdtData);
            }
        }).loadData(1);
    }

    private void showFallback(BaseAdView container, ViewGroup parent, GDTAdData data) {
        parent.removeAllViews();
        parent.addView(createGdtImageView(container, parent, data));
    }
}

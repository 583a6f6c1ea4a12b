package com.dratetia.support.ad.business.provider.ad.bigimage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.ks.data.KsAdData;
import com.dratetia.support.ad.ks.data.splash.KsSingleAdRenderer;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.kwad.sdk.api.KsNativeAd;

/**
 * Dialog-style image and text for a KS native ad, at a pixel width that defaults to 80% of the
 * screen: a video ad shows its player; otherwise the ad data's own image and name are shown.
 */
public final class ImageTextProvider extends KsSingleAdRenderer {
    private final int width;

    public ImageTextProvider() {
        this((int) (SystemUtils.getScreenWidth(AdManager.INSTANCE.getConfig().getApplication()) * 0.8f));
    }

    public ImageTextProvider(int width) {
        this.width = width;
    }

    @Override
    public View buildVideoItemView(BaseAdView container, View player, KsNativeAd ad) {
        View view = inflate(container, null, null);
        ViewGroup wrapper = view.findViewById(R.id.ivContent);
        wrapper.removeAllViews();
        wrapper.addView(player);
        return view;
    }

    /** Only video ads are shown from KS here: an image ad gets the fallback. */
    @Override
    public View buildImageItemView(BaseAdView container, KsNativeAd ad) {
        return null;
    }

    @Override
    public View buildFallbackView(BaseAdView container, ViewGroup parent, KsAdData data) {
        View view = inflate(container, parent, data.getName());
        ((AdImageWrapperView) view.findViewById(R.id.ivContent)).bind(3, data);
        ImageView image = view.findViewById(R.id.image);
        ImageLoader.displayImage(image.getContext(), new ImageRequest.Builder().url(data.getImageUrl()).into(image).build());
        return view;
    }

    private View inflate(BaseAdView container, ViewGroup parent, String title) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.provider_dialog_big_image_ad, parent, false);
        View wrapper = view.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
        layoutParams.width = width - DpUtils.dpToPx(32.0f);
        layoutParams.height = layoutParams.width * 9 / 16;
        wrapper.setLayoutParams(layoutParams);
        ((TextView) view.findViewById(R.id.tvAtlasTitle)).setText(title);
        return view;
    }
}

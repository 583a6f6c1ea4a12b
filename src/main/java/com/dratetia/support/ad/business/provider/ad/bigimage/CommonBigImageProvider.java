package com.dratetia.support.ad.business.provider.ad.bigimage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.gdt.provider.GdtAdProviderBase;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * Dialog-style big image for a GDT native ad, at a pixel width that defaults to 80% of the screen;
 * with no GDT ad, the ad data's own image is shown the same way.
 */
public final class CommonBigImageProvider extends GdtAdProviderBase {
    private final int width;

    public CommonBigImageProvider() {
        this((int) (SystemUtils.getScreenWidth(AdManager.INSTANCE.getConfig().getApplication()) * 0.8f));
    }

    public CommonBigImageProvider(int width) {
        this.width = width;
    }

    @Override
    public View createImageView(BaseAdView container, ViewGroup parent, com.qq.e.ads.nativ.NativeUnifiedADData ad) {
        String url = ad.getImgUrl() != null ? ad.getImgUrl() : (ad.getImgList().isEmpty() ? null : ad.getImgList().get(0));
        if (url == null) {
            return null;
        }
        return inflate(container, parent, url, ad.getTitle(), ad.getPictureWidth(), ad.getPictureHeight());
    }

    @Override
    public View createGdtImageView(BaseAdView container, ViewGroup parent, GDTAdData data) {
        View view = inflate(container, parent, data.getImageUrl(), data.getName(),
                data.getImageWidth() == null ? 0 : data.getImageWidth(), data.getImageHeight() == null ? 0 : data.getImageHeight());
        ((AdImageWrapperView) view.findViewById(R.id.ivContent)).bind(3, data);
        return view;
    }

    private View inflate(BaseAdView container, ViewGroup parent, String url, String title, int imageWidth, int imageHeight) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.provider_dialog_big_image_ad, parent, false);
        AdImageWrapperView wrapper = view.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
        layoutParams.width = width - DpUtils.dpToPx(32.0f);
        // Height keeps the picture's proportions (height / width), else 2:1.
        layoutParams.height = imageWidth > 0 && imageHeight > 0 ? layoutParams.width * imageHeight / imageWidth : layoutParams.width * 320 / 640;
        wrapper.setLayoutParams(layoutParams);
        ImageView image = view.findViewById(R.id.image);
        ImageLoader.displayImage(image.getContext(), new ImageRequest.Builder().url(url).into(image).build());
        ((TextView) view.findViewById(R.id.tvAtlasTitle)).setText(title);
        return view;
    }
}

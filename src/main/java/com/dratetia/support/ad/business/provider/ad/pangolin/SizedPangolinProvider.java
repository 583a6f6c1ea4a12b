package com.dratetia.support.ad.business.provider.ad.pangolin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.pangolin.banner.express.PangolinAdProvider;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * A Pangolin express ad of a fixed aspect ratio at a pixel width, shared by the providers of
 * ProviderFactory. With no Pangolin ad, the ad data's own image is shown in its place.
 */
abstract class SizedPangolinProvider extends PangolinAdProvider {
    private final int width;
    private final int ratioWidth;
    private final int ratioHeight;

    /** width in pixels; 0 means the screen width. */
    SizedPangolinProvider(int width, int ratioWidth, int ratioHeight) {
        this.width = width;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    private int widthPx(Context context) {
        return width > 0 ? width : SystemUtils.getScreenWidth(context);
    }

    @Override
    public float getItemHeight(Context context) {
        return DpUtils.pxToDpFloat(widthPx(context) * ratioHeight / (float) ratioWidth);
    }

    @Override
    public View createView(BaseAdView container, ViewGroup parent, PangolinAdData data) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.clad_mixed_banner_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPx(container.getContext()), (int) DpUtils.dpToPxFloat(getItemHeight(container.getContext()))));
        ((AdImageWrapperView) view).bind(3, data);
        ImageView image = view.findViewById(R.id.banner_image);
        ImageLoader.displayImage(image.getContext(), new ImageRequest.Builder().url(data.getImageUrl()).into(image).build());
        return view;
    }
}

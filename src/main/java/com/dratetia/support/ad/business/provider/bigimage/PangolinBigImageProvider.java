/*
 * Renders PangolinAdData as a big-image card by inflating clad_provider_big_image_ad in
 * createView. It sizes the image area to screen width minus 24 dp at a fixed 2:1 ratio, loads the
 * image URL through ImageLoader and sets the ad name as the title. The view is returned to the
 * caller unattached. getItemHeight reports the full screen width in dp.
 */
package com.dratetia.support.ad.business.provider.bigimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.pangolin.banner.express.PangolinAdProvider;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public final class PangolinBigImageProvider extends PangolinAdProvider {

    @Override
    public float getItemHeight(Context context) {
        // The reported height is the whole screen width in dp, not the image area's height; for
        // example, 1080 px at density 3 gives 360.
        return DpUtils.pxToDp(context.getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    public View createView(BaseAdView baseAdView, ViewGroup container, PangolinAdData data) {
        // attachToRoot is false, so the container only supplies layout params and the caller must
        // add the returned view itself.
        final View view = LayoutInflater.from(baseAdView.getContext()).inflate(R.layout.clad_provider_big_image_ad, container, false);

        final AdImageWrapperView imageWrapperView = view.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = imageWrapperView.getLayoutParams();
        int containerWidth = SystemUtils.getScreenWidth(view.getContext()) - DpUtils.dpToPx(24);
        // Ignores any image dimensions on the data and always uses half the width; for example,
        // 1008 px wide gives 504 px high.
        int containerHeight = containerWidth * 320 / 640;
        layoutParams.height = containerHeight;
        imageWrapperView.setLayoutParams(layoutParams);
        imageWrapperView.bind(3, data);

        ImageView imageView = view.findViewById(R.id.image);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(data.getImageUrl());
        builder.into(imageView);
        ImageLoader.displayImage(imageView.getContext(), builder.build());

        TextView titleTextView = view.findViewById(R.id.tvAtlasTitle);
        titleTextView.setText(data.getName());
        return view;
    }
}

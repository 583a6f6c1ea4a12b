/*
 * Adapts Pangolin ads to the topic feed in two ways. For express ads, getExpressWidth gives the
 * width in dp that the ad should render at, and wrapView puts the rendered view into a card with a
 * fixed Pangolin icon and label. For native data, createView fills the main ad layout and sizes
 * its image area from the screen width and the image's aspect ratio.
 */
package com.dratetia.support.ad.business.topic.provider.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class PangolinTopicProvider extends PangolinAdProvider {
    @Override
    public float getExpressWidth(Context context) {
        // Returns dp, not pixels: the screen width converted to dp, minus the same 32dp margin
        // that createView subtracts in pixels. If px2dp maps 1080px to 360dp, the result is 328.
        return DpUtils.px2dp(context.getResources().getDisplayMetrics().widthPixels) - 32;
    }

    @Override
    public View wrapView(View adView) {
        // A null express view yields null without inflating anything.
        if (adView == null) return null;
        // Inflated with no parent, so the root's layout attributes are not turned into layout
        // params; whoever adds the returned view must supply them.
        View view = LayoutInflater.from(adView.getContext()).inflate(R.layout.clad_provider_topic_pangolin_ad, null);
        ImageView head = view.findViewById(R.id.clcom_ad_uimg);
        head.setImageResource(R.drawable.clad_pango);
        TextView name = view.findViewById(R.id.clcom_ad_name);
        name.setText("穿山甲巨量引擎");
        FrameLayout contentLayout = view.findViewById(R.id.fl_content);
        // Android's addView throws IllegalStateException if adView already has a parent, so the
        // rendered ad must not be attached elsewhere before this call.
        contentLayout.addView(adView);
        return view;
    }

    @Override
    public View createView(BaseAdView container, ViewGroup parent, PangolinAdData data) {
        View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.clad_provider_topic_main_ad, parent, false);
        ImageView head = adView.findViewById(R.id.clcom_ad_uimg);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(data.getIconUrl());
        builder.into(head);
        builder.circleCrop();
        ImageLoader.displayImage(head.getContext(), builder.build());
        TextView name = adView.findViewById(R.id.clcom_ad_name);
        name.setText(data.getBrandName());
        TextView title = adView.findViewById(R.id.clcom_ad_title);
        title.setText(data.getName());

        AdImageWrapperView wrapperView = adView.findViewById(R.id.clcom_ad_wrapper_view);
        ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
        // The image area spans the screen width less 32dp, matching getExpressWidth's margin.
        int screenWidth = SystemUtils.getScreenWidth(adView.getContext()) - DpUtils.dp2px(32);
        int adHeight;
        if (data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0) {
            // Uses width × imageHeight / imageWidth. For example, a 1000px box with a 600×300
            // image gives 500px. A zero imageWidth keeps the fallback height.
            adHeight = screenWidth * data.getImageHeight() / data.getImageWidth();
        } else {
            // With no usable image size, the height is 16:9 of the width, truncated: 984px gives
            // 553px.
            adHeight = screenWidth * 9 / 16;
        }
        layoutParams.width = screenWidth;
        layoutParams.height = adHeight;
        wrapperView.setLayoutParams(layoutParams);

        // The wrapper is bound only after its new size has been applied.
        wrapperView.bind(3, data);

        ImageView imageView = adView.findViewById(R.id.clcom_ad_img);
        ImageRequest.Builder builder1 = new ImageRequest.Builder();
        builder1.url(data.getImageUrl());
        builder1.into(imageView);
        ImageLoader.displayImage(imageView.getContext(), builder1.build());
        TextView action = adView.findViewById(R.id.clcom_ad_action);
        action.setText(data.getActionText());
        return adView;
    }
}

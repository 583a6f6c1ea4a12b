/*
 * Builds topic-feed ad views for two kinds of GDT input. createImageView takes a
 * NativeUnifiedADData and picks one image URL by pattern type, returning null when there is none.
 * It then styles the caller's container and inflates a card whose header comes from the ad's icon
 * and an app name read through AdAppNameReader, falling back to a built-in icon and label.
 * createGdtImageView takes GDTAdData, fills the main ad layout, and sizes the image area to the
 * screen width minus margins and the image's aspect ratio before binding it.
 */
package com.dratetia.support.ad.business.topic.provider.ad;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.gdt.data.GDTAdData;
import com.dratetia.support.ad.gdt.provider.GdtAdProviderBase;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class GdtTopicProvider extends GdtAdProviderBase {

    @Override
    public View createImageView(BaseAdView container, ViewGroup parent, NativeUnifiedADData ad) {
        View adView = null;
        String imgUrl = null;
        // Types 4 and 1 use the single image URL, and type 3 takes the first entry of the image
        // list; getOrNull gives null for an empty list. Any other pattern type leaves imgUrl null,
        // so the method returns null.
        switch (ad.getAdPatternType()) {
            case 4: {
                imgUrl = ad.getImgUrl();
                break;
            }
            case 1: {
                imgUrl = ad.getImgUrl();
                break;
            }
            case 3: {
                imgUrl = CollectionsKt.getOrNull(ad.getImgList(), 0);
                break;
            }
        }
        // Returning here, before the container is touched, means an ad with no usable image leaves
        // the caller's container unstyled.
        if (imgUrl == null || StringsKt.isBlank(imgUrl)) {
            return null;
        }
        // These calls change the caller's container, not the inflated card: a white background and
        // 16dp padding on every side.
        container.setBackgroundColor(Color.WHITE);
        container.setPadding(DpUtils.dp2px(16.0F), DpUtils.dp2px(16.0F), DpUtils.dp2px(16.0F), DpUtils.dp2px(16.0F));
        // Inflated with attachToRoot false, so the parent's layout params apply but adding the
        // view is left to the caller.
        adView = LayoutInflater.from(container.getContext()).inflate(R.layout.clad_provider_topic_gdt_ad, parent, false);
        ImageView imageView = adView.findViewById(R.id.clcom_ad_img);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(imgUrl);
        builder.into(imageView);
        ImageLoader.displayImage(imageView.getContext(), builder.build());
        ImageView head = adView.findViewById(R.id.clcom_ad_uimg);
        TextView name = adView.findViewById(R.id.clcom_ad_name);
        // getAppName returns "" rather than null on any failure, and the isBlank check below sends
        // that case to the default header.
        final String appName = AdAppNameReader.getAppName(ad);
        String iconUrl = ad.getIconUrl();
        // 如果没有广告logo或appname, 显示默认图标和名称"广点通优量汇"
        if (iconUrl == null || StringsKt.isBlank(iconUrl) || appName == null || StringsKt.isBlank(appName)) {
            head.setImageResource(R.drawable.clad_gdt);
            name.setText("广点通优量汇");
        } else {
            // Reached only when both the icon URL and the app name are non-blank; the icon is
            // loaded with a circle crop.
            ImageRequest.Builder builder1 = new ImageRequest.Builder();
            builder1.url(ad.getIconUrl());
            builder1.into(head);
            builder1.circleCrop();
            ImageLoader.displayImage(head.getContext(), builder1.build());
            name.setText(appName);
        }

        TextView title = adView.findViewById(R.id.clcom_ad_title);
        title.setText(ad.getTitle());
        return adView;
    }

    @Override
    public View createGdtImageView(BaseAdView container, ViewGroup parent, GDTAdData data) {
        // Uses the shared main ad layout and, unlike createImageView, leaves the container's
        // background and padding as they are.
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
        // The image area spans the screen width less 32dp of horizontal margin, and the height
        // below is derived from this width.
        int screenWidth = SystemUtils.getScreenWidth(adView.getContext()) - DpUtils.dp2px(32);
        int adHeight;
        if (data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0) {
            // Height is width × imageHeight / imageWidth. For example, with a 1000px box and a
            // 600×300 image the height is 500px. A zero imageWidth keeps the fallback height.
            adHeight = screenWidth * data.getImageHeight() / data.getImageWidth();
        } else {
            // Falls back to a 16:9 box, with integer division truncating: a 984px width gives 984
            // × 9 / 16 = 553.5, stored as 553.
            adHeight = screenWidth * 9 / 16;
        }
        // The changed params are passed back through setLayoutParams so the new size is applied to
        // the wrapper.
        layoutParams.width = screenWidth;
        layoutParams.height = adHeight;
        wrapperView.setLayoutParams(layoutParams);

        // The wrapper is bound only after its size is set, with the same constant 3 that the other
        // topic binders pass.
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

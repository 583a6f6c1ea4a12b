/*
 * An AdItem that fills the main topic ad layout from generic AdData with an icon, brand name,
 * title, a sized image area, the image and the action text. bind looks up every view by id in the
 * view it is given, so that view must contain the layout returned by getLayoutId. accepts rejects
 * transparent-image and video ads, and the lifecycle hooks do nothing.
 */
package com.dratetia.support.ad.business.topic.provider.ad;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.ImageDisplayType;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

public final class MainAdViewBinder extends AdItem {
    /**
     * The same layout that GdtTopicProvider.createGdtImageView and
     * PangolinTopicProvider.createView inflate, so all three fill identical view ids.
     */
    private final int layoutId = R.layout.clad_provider_topic_main_ad;

    @Override // com.dratetia.support.ad.view.item.AdItem
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public void bind(BaseAdView view, AdData data) {
        ImageView head = (ImageView) view.findViewById(R.id.clcom_ad_uimg);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(data.getIconUrl());
        builder.into(head);
        builder.circleCrop();
        ImageLoader.displayImage(head.getContext(), builder.build());
        TextView name = (TextView) view.findViewById(R.id.clcom_ad_name);
        name.setText(data.getBrandName());
        TextView title = (TextView) view.findViewById(R.id.clcom_ad_title);
        title.setText(data.getName());

        AdImageWrapperView wrapperView = (AdImageWrapperView) view.findViewById(R.id.clcom_ad_wrapper_view);
        ViewGroup.LayoutParams layoutParams = wrapperView.getLayoutParams();
        // This subtracts 30dp, where the two provider classes subtract 32dp, so the image area
        // here comes out 2dp wider for the same screen.
        int screenWidth = SystemUtils.getScreenWidth(view.getContext()) - DpUtils.dp2px(30);
        int adHeight;
        if (data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0) {
            // Height is width × imageHeight / imageWidth. For example, a 1000px box with a 600×300
            // image gives 500px. A zero imageWidth keeps the fallback height.
            adHeight = screenWidth * data.getImageHeight() / data.getImageWidth();
        } else {
            // Fallback 16:9 height with truncating integer division: a 984px width gives 553px.
            adHeight = screenWidth * 9 / 16;
        }
        layoutParams.width = screenWidth;
        layoutParams.height = adHeight;
        wrapperView.setLayoutParams(layoutParams);

        // The wrapper receives the data only after its layout size has been updated.
        wrapperView.bind(3, data);

        ImageView imageView = view.findViewById(R.id.clcom_ad_img);
        ImageRequest.Builder builder1 = new ImageRequest.Builder();
        builder1.url(data.getImageUrl());
        builder1.into(imageView);
        ImageLoader.displayImage(imageView.getContext(), builder1.build());
        TextView action = view.findViewById(R.id.clcom_ad_action);
        action.setText(data.getActionText());
    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public boolean accepts(AdData data) {
        // areEqual is null-safe, so an ad whose display type or show type is null still counts as
        // accepted. Only a TransparentImage display type or a Video show type is rejected.
        return !Intrinsics.areEqual(data.getImageDisplayType(), ImageDisplayType.TransparentImage.INSTANCE) && !Intrinsics.areEqual(data.getShowType(), ShowType.Video.INSTANCE);
    }

    /**
     * Empty because this binder keeps no per-item state to set up, pause, resume or release; the
     * same holds for the hooks below.
     */
    @Override // com.dratetia.support.ad.view.item.AdItem
    public void onCreate() {

    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public void onExposed() {

    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public void onPause() {

    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public void onResume() {

    }

    @Override // com.dratetia.support.ad.view.item.AdItem
    public void onViewDetached() {

    }
}

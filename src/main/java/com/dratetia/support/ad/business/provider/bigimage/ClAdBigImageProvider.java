/*
 * Renders any AdData as a big-image card from clad_provider_big_image_ad. bind sets only the image
 * area's height, derived from the screen width minus 24 dp and the ad's image aspect ratio. It
 * then loads the image URL into the inner ImageView through ImageLoader and shows the ad name as
 * the title. Because accepts always returns true, this item takes whatever data it is offered.
 */
package com.dratetia.support.ad.business.provider.bigimage;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public final class ClAdBigImageProvider extends AdItem {

    /**
     * Fixed in the constructor, so every instance inflates the same layout.
     */
    private final int layoutId;

    public ClAdBigImageProvider() {
        super();
        this.layoutId = R.layout.clad_provider_big_image_ad;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bind(BaseAdView container, AdData data) {
        final AdImageWrapperView imageWrapperView = container.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = imageWrapperView.getLayoutParams();
        // With a 1080 px screen and 24 dp equal to 72 px at density 3, this gives 1008 px, and the
        // fallback height is 504 px.
        int containerWidth = SystemUtils.getScreenWidth(container.getContext()) - DpUtils.dpToPx(24);
        // Height follows imageHeight / imageWidth when both are present and imageWidth is not zero,
        // else half the width.
        int containerHeight = data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0 ? (containerWidth * data.getImageHeight() / data.getImageWidth()) : containerWidth * 320 / 640;
        layoutParams.height = containerHeight;
        imageWrapperView.setLayoutParams(layoutParams);
        imageWrapperView.bind(3, data);

        ImageView imageView = container.findViewById(R.id.image);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(data.getImageUrl());
        builder.into(imageView);
        ImageLoader.displayImage(imageView.getContext(), builder.build());

        TextView titleTextView = container.findViewById(R.id.tvAtlasTitle);
        titleTextView.setText(data.getName());
    }

    /**
     * No filtering: any AdData, whatever its subtype, is accepted.
     */
    @Override
    public boolean accepts(AdData data) {
        return true;
    }
}

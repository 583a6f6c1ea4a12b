/*
 * Renders only CLAdData as a big-image card for a dialog, using provider_dialog_big_image_ad. The
 * no-argument constructor takes 80% of the screen width from AdManager's configured application.
 * bind hides the whole container when the image URL is null or blank. Otherwise it sets both width
 * and height of the image area from that width minus 32 dp and the image aspect ratio, loads the
 * image through ImageLoader and sets the title from the ad name.
 */
package com.dratetia.support.ad.business.provider.bigimage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import kotlin.text.StringsKt;

public final class DialogBigImageProvider extends AdItem {

    private final int layoutId;
    /**
     * Dialog width in pixels; bind subtracts 32 dp from it for the image area.
     */
    private final int width;

    public DialogBigImageProvider() {
        // On a 1080 px screen the default width is 864 px, after the float product is truncated by
        // the cast.
        this((int) (SystemUtils.getScreenWidth(AdManager.INSTANCE.getConfig().getApplication()) * 0.8f));
    }

    public DialogBigImageProvider(int width) {
        super();
        this.width = width;
        this.layoutId = R.layout.provider_dialog_big_image_ad;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean accepts(AdData data) {
        // Only CLAdData instances pass, so other data types are left to the other items in the
        // list.
        return data instanceof CLAdData;
    }

    @Override
    public void bind(BaseAdView container, AdData data) {
        String imageUrl = data.getImageUrl();
        // isBlank also catches whitespace-only URLs. GONE removes the container from layout, and
        // the early return leaves its child views unbound.
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
            container.setVisibility(View.GONE);
            return;
        }

        final AdImageWrapperView imageWrapperView = container.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = imageWrapperView.getLayoutParams();
        // At density 3, 32 dp is 96 px, so an 864 px width gives a 768 px image area.
        int containerWidth = width - DpUtils.dpToPx(32.0f);
        // With known image size the height is width * imageHeight / imageWidth, else a 2:1
        // fallback; for 800 px width, 400 px. A zero imageWidth takes the fallback too.
        int containerHeight = data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0 ? (containerWidth * data.getImageHeight() / data.getImageWidth()) : containerWidth * 320 / 640;

        // Unlike the full-screen big-image card, width is set here too, so the image area keeps to
        // the dialog width instead of the layout's own width.
        layoutParams.width = containerWidth;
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
}

/*
 * Pangolin counterpart of the dialog big-image card. The width defaults to 80% of the screen width
 * taken from AdManager's configured application, and getItemHeight reports that width in dp.
 * createView hides the host ad view and returns an empty placeholder View when the image URL is
 * null or blank. Otherwise it inflates provider_dialog_big_image_ad, sets the image area's width
 * and height from the width minus 32 dp and the image aspect ratio, loads the image through
 * ImageLoader and sets the title.
 */
package com.dratetia.support.ad.business.provider.bigimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.pangolin.banner.express.PangolinAdProvider;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import kotlin.text.StringsKt;

public final class PangolinDialogProvider extends PangolinAdProvider {

    /**
     * Dialog width in pixels, used both for the reported item height and for the image area.
     */
    private final int width;

    public PangolinDialogProvider() {
        this((int) (SystemUtils.getScreenWidth(AdManager.INSTANCE.getConfig().getApplication()) * 0.8f));
    }

    public PangolinDialogProvider(int width) {
        super();
        this.width = width;
    }

    @Override
    public float getItemHeight(Context context) {
        // The item height equals the dialog width, so the reported area is square; for example,
        // 864 px at density 3 gives 288 dp.
        return DpUtils.pxToDp(this.width);
    }

    @Override
    public View createView(BaseAdView containerAdView, ViewGroup container, PangolinAdData data) {
        String imageUrl = data.getImageUrl();
        // Blank includes whitespace-only URLs; the caller still gets a non-null view, but an empty
        // one, while the host ad view is set to GONE.
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
            containerAdView.setVisibility(View.GONE);
            return new View(containerAdView.getContext());
        }

        final View view = LayoutInflater.from(containerAdView.getContext()).inflate(R.layout.provider_dialog_big_image_ad, container, false);
        final AdImageWrapperView imageWrapperView = view.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = imageWrapperView.getLayoutParams();

        // For a width of 864 px and 96 px for 32 dp, the area is 768 px wide, and an image of 600
        // by 300 gives 768 * 300 / 600 = 384 px high.
        int containerWidth = width - DpUtils.dpToPx(32.0f);
        // Height follows imageHeight / imageWidth when both are known and imageWidth is not zero,
        // else a 2:1 fallback.
        int containerHeight = data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() != 0 ? (containerWidth * data.getImageHeight() / data.getImageWidth()) : containerWidth * 320 / 640;

        // Both dimensions are written, keeping the image area inside the dialog width rather than
        // the layout's default width.
        layoutParams.width = containerWidth;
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

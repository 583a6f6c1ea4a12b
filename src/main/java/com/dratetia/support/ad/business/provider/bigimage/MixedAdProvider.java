package com.dratetia.support.ad.business.provider.bigimage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.MixedAdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import kotlin.text.StringsKt;

/**
 * Dialog-style big image item for a zone that mixes several sources (MixedAdData): it shows the
 * mix's own poster, sized like DialogBigImageProvider.
 */
public final class MixedAdProvider extends AdItem {
    private final int width;

    public MixedAdProvider() {
        this((int) (SystemUtils.getScreenWidth(AdManager.INSTANCE.getConfig().getApplication()) * 0.8f));
    }

    public MixedAdProvider(int width) {
        this.width = width;
    }

    @Override
    public int getLayoutId() {
        return R.layout.provider_dialog_big_image_ad;
    }

    @Override
    public boolean accepts(AdData data) {
        return data instanceof MixedAdData;
    }

    @Override
    public void bind(BaseAdView container, AdData data) {
        String imageUrl = data.getImageUrl();
        if (imageUrl == null || StringsKt.isBlank(imageUrl)) {
            container.setVisibility(View.GONE);
            return;
        }
        AdImageWrapperView imageWrapperView = container.findViewById(R.id.ivContent);
        ViewGroup.LayoutParams layoutParams = imageWrapperView.getLayoutParams();
        layoutParams.width = width - DpUtils.dpToPx(32.0f);
        layoutParams.height = data.getImageWidth() != null && data.getImageHeight() != null && data.getImageWidth() > 0
                ? layoutParams.width * data.getImageHeight() / data.getImageWidth() : layoutParams.width * 320 / 640;
        imageWrapperView.setLayoutParams(layoutParams);
        imageWrapperView.bind(3, data);

        ImageView imageView = container.findViewById(R.id.image);
        ImageLoader.displayImage(imageView.getContext(), new ImageRequest.Builder().url(imageUrl).into(imageView).build());
        TextView titleTextView = container.findViewById(R.id.tvAtlasTitle);
        titleTextView.setText(data.getName());
    }
}

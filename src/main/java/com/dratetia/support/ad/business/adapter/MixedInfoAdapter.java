/*
 * Builds one ad item view for this container. An ad without an image URL gets a blank placeholder
 * View. Any other ad gets an inflated layout filled with title, description, a source label and an
 * asynchronously loaded image, plus a click handler, and that layout is appended to this container
 * before being returned.
 */
package com.dratetia.support.ad.business.adapter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;
import com.dratetia.support.ad.view.AdImageWrapperView;

import org.jetbrains.annotations.NotNull;

public final class MixedInfoAdapter extends BaseInfoAdapter {


    public MixedInfoAdapter(@NotNull Context context) {
        super(context);
    }

    @NotNull
    @Override
    public View getView(@NotNull final AdData ad) {
        if (ad.getImageUrl() == null || ad.getImageUrl().length() == 0) {
            // The placeholder is returned without being added to the container, unlike the
            // inflated item at the end.
            return new View(getContext());
        }
        // Passing this as parent with attachToRoot false gives the root layout params from this
        // container, while the actual adding happens explicitly further down.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.clad_mixed_info_item, this, false);
        @NotNull final AdImageWrapperView adImageWrapperView = view.findViewById(R.id.cl_msg_wrapper);
        @NotNull final ImageView imageView = view.findViewById(R.id.clmsg_iv);
        @NotNull final TextView titleTextView = view.findViewById(R.id.cl_msg_title);
        @NotNull final TextView contentTextView = view.findViewById(R.id.cl_msg_cotent);
        @NotNull final TextView sourceTextView = view.findViewById(R.id.cl_msg_source);
        // A blank name moves the description into the title and leaves the content view at its
        // layout default. Otherwise the description only shows under titles shorter than 20
        // characters: an 11-character name keeps it visible, while a 25-character name hides it.
        if (ad.getName() == null || StringsKt.isBlank(ad.getName())) {
            titleTextView.setText(ad.getDescription());
        } else {
            titleTextView.setText(ad.getName());
            if (titleTextView.length() < 20) {
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(ad.getDescription());
            } else {
                contentTextView.setVisibility(View.GONE);
            }
        }
        adImageWrapperView.bind(2, ad, null);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.url(ad.getImageUrl());
        builder.into(imageView);
        com.dratetia.support.image.ImageLoader.displayImage(view.getContext(), builder.build());
        // A blank source tag falls back to a fixed label for ads of type AdType.Ad, and to empty
        // text for any other type.
        sourceTextView.setText(ad.getSourceTag() == null || StringsKt.isBlank(ad.getSourceTag()) ? Intrinsics.areEqual(ad.getType(), AdType.Ad.INSTANCE) ? "广告" : "" : ad.getSourceTag());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The click is first reported on the ad itself, then passed with the same
                // container to the globally configured click handler.
                ad.clickContainer(getAdContainer());
                AdManager.getConfig().getClickAdView().invoke(getAdContainer(), ad);
            }
        });
        addView(view);
        return view;
    }

}

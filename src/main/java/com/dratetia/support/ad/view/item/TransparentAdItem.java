/*
 * Ad item for ads whose image display type is a transparent image. bind sizes the wrapper view to
 * the width and height given at construction and hands the data to the wrapper. It then gives the
 * fake transparent view an ad id and image link, and without an image link the whole container is
 * hidden. Its lifecycle overrides do nothing.
 */
package com.dratetia.support.ad.view.item;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import com.dratetia.support.ad.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.data.ImageDisplayType;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.FakeTransparentView;

public final class TransparentAdItem extends AdItem {
    private final int layoutId;
    private final int width;
    private final int height;

    /**
     * Width and height go straight into the wrapper's layout params on each bind, so they are
     * pixel sizes or the LayoutParams size constants.
     */
    public TransparentAdItem(int width, int height) {
        this.width = width;
        this.height = height;
        layoutId = R.layout.clad_single_transparent_item;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean accepts(AdData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return Intrinsics.areEqual(data.getImageDisplayType(), ImageDisplayType.TransparentImage.INSTANCE);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void bind(BaseAdView container, final AdData data) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(data, "data");
        //re set wrapper view width and height
        AdImageWrapperView wrapper = (AdImageWrapperView) container.findViewById(R.id.clad_ad_wrapper);
        ViewGroup.LayoutParams newParams = wrapper.getLayoutParams();
        newParams.width = width;
        newParams.height = height;
        // setLayoutParams is called again so the changed size is applied, because editing the
        // returned params alone does not request a new layout.
        wrapper.setLayoutParams(newParams);
        wrapper.bind(2, data);
        FakeTransparentView fakeView = (FakeTransparentView) container.findViewById(R.id.clad_fake_transparent_view);
        String imageLink = data.getImageUrl();
        if (imageLink != null) {
            // TransparentShowActivity finds the ad in the ad cache, which is keyed by zone.
            fakeView.setAdId(data instanceof CLAdData ? ((CLAdData) data).getZoneId() : data.getId());
            fakeView.setImage(imageLink);
            container.setVisibility(View.VISIBLE);
        } else {
            // Without an image the container is GONE rather than INVISIBLE, so it takes no space.
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewDetached() {
    }

    @Override
    public void onExposed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}

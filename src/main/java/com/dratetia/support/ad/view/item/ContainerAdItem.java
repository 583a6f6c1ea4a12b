/*
 * Ad item whose subclasses supply bindView, which takes the item's view as well; its own bind only
 * checks that both arguments are non-null and draws nothing.
 */
package com.dratetia.support.ad.view.item;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.BaseAdView;

public abstract class ContainerAdItem extends AdItem {

    public abstract void bindView(BaseAdView container, View view, AdData data);

    @Override
    public void bind(BaseAdView container, AdData data) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(data, "data");

    }
}

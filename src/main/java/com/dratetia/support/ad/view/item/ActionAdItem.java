/*
 * Ad item whose binding splits into a content step and an overlay step over the same container.
 */
package com.dratetia.support.ad.view.item;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.BaseAdView;

public abstract class ActionAdItem extends AdItem {

    public abstract void bindContent(BaseAdView container, AdData data);

    public abstract void bindOverlay(BaseAdView container, AdData data);
}

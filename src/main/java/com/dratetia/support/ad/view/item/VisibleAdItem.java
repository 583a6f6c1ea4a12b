package com.dratetia.support.ad.view.item;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.BaseAdView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class VisibleAdItem extends ActionAdItem {
    /**
     * Starts visible until setVisible changes it.
     */
    private boolean visible = true;
    /** The host's own drawing for a failed network ad; when set it replaces the item's fallback. */
    private Function0<Unit> customRenderer;
    /** Whether the network SDK drew the ad (false once the item's own fallback shows it). */
    private boolean sdkRendered = true;

    public final void setVisible(boolean v) {
        visible = v;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final Function0<Unit> getCustomRenderer() {
        return customRenderer;
    }

    public final void setCustomRenderer(Function0<Unit> customRenderer) {
        this.customRenderer = customRenderer;
    }

    public final boolean isSdkRendered() {
        return sdkRendered;
    }

    public final void setSdkRendered(boolean sdkRendered) {
        this.sdkRendered = sdkRendered;
    }

    /** The content step under the name some items use. */
    public void bindAd(BaseAdView container, AdData data) {
    }

    /** The overlay step under the name some items use. */
    public void onAdUnbound(BaseAdView container, AdData data) {
    }

    @Override
    public void bindContent(BaseAdView container, AdData data) {
        bindAd(container, data);
    }

    @Override
    public void bindOverlay(BaseAdView container, AdData data) {
        onAdUnbound(container, data);
    }
}

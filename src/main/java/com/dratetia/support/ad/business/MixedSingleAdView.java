package com.dratetia.support.ad.business;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.ad.business.cacheutils.MixedAdCallback;
import com.dratetia.support.ad.data.AdData;

import kotlin.Pair;

/**
 * A mixed banner that shows one ad and tells its MixedAdCallback: the ad shown, its size once laid
 * out, and a load that ends without an ad.
 */
public class MixedSingleAdView extends MixedAdBannerView {
    private MixedAdCallback callback;

    public MixedSingleAdView(Context context) {
        this(context, null);
    }

    public MixedSingleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(MixedAdCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAdsChanged() {
        super.onAdsChanged();
        AdData ad = getCurrentAd();
        if (callback != null && ad != null) {
            callback.onShow(ad);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callback != null && w > 0 && h > 0) {
            callback.success(this, new Pair<>(w, h));
        }
    }

    @Override
    public void onLoadEmpty() {
        super.onLoadEmpty();
        if (callback != null) {
            callback.fail(this);
        }
    }
}

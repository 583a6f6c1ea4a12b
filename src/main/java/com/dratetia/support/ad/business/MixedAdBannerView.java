package com.dratetia.support.ad.business;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.support.ad.business.adapter.MixedAdBannerAdapter;
import com.dratetia.support.ad.view.AdBaseViewGroup;
import com.dratetia.support.clutils.utils.DpUtils;

/**
 * Banner of a zone whose ad may mix several sources: the current ad is drawn by a
 * MixedAdBannerAdapter, which tries the sources in order and falls back to the plain image banner.
 */
public class MixedAdBannerView extends AdBaseViewGroup {
    private MixedAdBannerAdapter adapter;

    public MixedAdBannerView(Context context) {
        this(context, null);
    }

    public MixedAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /** The adapter is made here, not in the constructor: its own default container is a MixedAdBannerView. */
    @Override
    protected void onAdsChanged() {
        if (adapter != null) {
            adapter.release();
            removeView(adapter);
        }
        adapter = new MixedAdBannerAdapter(getContext());
        addView(adapter);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        adapter.bind(getCurrentAd(), this, DpUtils.px2dp(width));
        updateVisibility();
    }
}

package com.dratetia.support.ad.pangolin.banner.express;

import android.content.Context;

/**
 * A Pangolin express ad item sized by its provider: the ad is requested at the screen width and at
 * the provider's item height (in dp; 0 lets the ad choose), and createView draws the fallback.
 */
public abstract class PangolinAdProvider extends PangolinBannerAd {

    public float getItemHeight(Context context) {
        return 0f;
    }

    @Override
    public float getExpressWidth(Context context) {
        return 0f;
    }

    @Override
    public float getExpressHeight(Context context) {
        return getItemHeight(context);
    }
}

package com.dratetia.support.ad.business.provider.ad.pangolin;

/** Pangolin express banner (640:100) at a pixel width. */
public final class PangolinBannerProvider extends SizedPangolinProvider {

    public PangolinBannerProvider() {
        this(0);
    }

    /** width in pixels; 0 means the screen width. */
    public PangolinBannerProvider(int width) {
        super(width, 640, 100);
    }
}

package com.dratetia.support.ad.business.provider.ad.pangolin;

/** Pangolin express text ad (a banner-sized strip) at a pixel width. */
public final class PangolinTextProvider extends SizedPangolinProvider {

    public PangolinTextProvider() {
        this(0);
    }

    /** width in pixels; 0 means the screen width. */
    public PangolinTextProvider(int width) {
        super(width, 640, 100);
    }
}

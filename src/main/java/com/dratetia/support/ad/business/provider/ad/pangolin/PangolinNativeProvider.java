package com.dratetia.support.ad.business.provider.ad.pangolin;

/** Pangolin express native ad (2:1) at a pixel width. */
public final class PangolinNativeProvider extends SizedPangolinProvider {

    public PangolinNativeProvider() {
        this(0);
    }

    /** width in pixels; 0 means the screen width. */
    public PangolinNativeProvider(int width) {
        super(width, 640, 320);
    }
}

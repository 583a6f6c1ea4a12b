package com.dratetia.support.ad.business.provider.ad.pangolin;

/** Pangolin express image ad (3:2) at a pixel width. */
public final class PangolinImageAdProvider extends SizedPangolinProvider {

    public PangolinImageAdProvider() {
        this(0);
    }

    /** width in pixels; 0 means the screen width. */
    public PangolinImageAdProvider(int width) {
        super(width, 3, 2);
    }
}

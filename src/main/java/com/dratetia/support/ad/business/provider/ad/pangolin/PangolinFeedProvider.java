package com.dratetia.support.ad.business.provider.ad.pangolin;

/** Pangolin express feed ad (16:9) at a pixel width. */
public final class PangolinFeedProvider extends SizedPangolinProvider {

    public PangolinFeedProvider() {
        this(0);
    }

    /** width in pixels; 0 means the screen width. */
    public PangolinFeedProvider(int width) {
        super(width, 16, 9);
    }
}

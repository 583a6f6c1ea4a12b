package com.dratetia.support.ad.data;

/** Tells how an ad's poster is drawn; each kind is one shared instance. */
public abstract class ImageDisplayType {
    private ImageDisplayType() {
    }

    public static final class Unspecified extends ImageDisplayType {
        public static final Unspecified INSTANCE = new Unspecified();

        private Unspecified() {
        }
    }

    public static final class TransparentImage extends ImageDisplayType {
        public static final TransparentImage INSTANCE = new TransparentImage();

        private TransparentImage() {
        }
    }
}

package com.dratetia.support.ad.data;

/** Tells how an ad is shown; each kind is one shared instance. */
public abstract class ShowType {
    private ShowType() {
    }

    public static final class Mixed extends ShowType {
        public static final Mixed INSTANCE = new Mixed();

        private Mixed() {
        }
    }

    public static final class SplashVideo extends ShowType {
        public static final SplashVideo INSTANCE = new SplashVideo();

        private SplashVideo() {
        }
    }

    public static final class Video extends ShowType {
        public static final Video INSTANCE = new Video();

        private Video() {
        }
    }

    public static final class Image extends ShowType {
        public static final Image INSTANCE = new Image();

        private Image() {
        }
    }
}

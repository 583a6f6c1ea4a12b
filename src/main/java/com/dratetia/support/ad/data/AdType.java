package com.dratetia.support.ad.data;

/** Tells whether an item is a paid ad; each kind is one shared instance. */
public abstract class AdType {
    private AdType() {
    }

    public static final class Ad extends AdType {
        public static final Ad INSTANCE = new Ad();

        private Ad() {
        }
    }

    public static final class NonAd extends AdType {
        public static final NonAd INSTANCE = new NonAd();

        private NonAd() {
        }
    }
}

package com.dratetia.support.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One picture load as RequestLoader reads it; the Builder sets the field that gives each effect.
 */
public class ImageRequest {

    public enum CacheStrategy2 {
        ALL, NONE, RESULT, SOURCE
    }

    public enum CropPosition {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    String url;
    int downloadWidth = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
    int downloadHeight = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
    Drawable placeholder;
    int loadingResId;
    CacheStrategy2 diskCacheStrategy;
    boolean fadeEnabled;
    boolean centerCrop;
    boolean fitCenter;
    boolean circleCrop;
    int cornerRadius;
    CropPosition cornerType = CropPosition.ALL;
    boolean blur;
    int blurRadius;
    int blurSampling;
    boolean grayscale;
    ImageView target;
    com.bumptech.glide.request.target.Target customTarget;
    boolean downloadOnly;
    boolean asBitmap;
    boolean asGif;
    com.bumptech.glide.request.RequestListener callback;

    public static class Builder {
        private final ImageRequest request = new ImageRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder into(ImageView target) {
            request.target = target;
            return this;
        }

        public Builder diskCacheStrategy(CacheStrategy2 strategy) {
            request.diskCacheStrategy = strategy;
            return this;
        }

        /** The Glide centre crop. */
        public Builder centerCrop() {
            request.centerCrop = true;
            return this;
        }

        /** Crops the picture to a circle. */
        public Builder circleCrop() {
            request.circleCrop = true;
            return this;
        }

        /** Rounded corners of this radius in pixels. */
        public Builder radius(int radius) {
            request.cornerRadius = radius;
            return this;
        }

        /** Which corners radius() rounds. */
        public Builder cornerType(CropPosition cornerType) {
            request.cornerType = cornerType;
            return this;
        }

        public ImageRequest build() {
            return request;
        }
    }
}

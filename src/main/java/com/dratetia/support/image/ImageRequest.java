package com.dratetia.support.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One picture load as RequestLoader reads it. Several field names don't say what RequestLoader does
 * with them; the Builder sets the field that gives each effect:
 * circleCrop -> Glide CenterCrop, debug -> Glide FitCenter, crossFade -> circle crop,
 * resizeDimension -> corner radius, fitCenter/resizeValue/errorResId -> blur on/radius/sampling,
 * cropAllowed -> grayscale, transformation -> disk cache strategy, depth/priority -> downloadOnly size.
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
    int depth = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
    int priority = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;
    Drawable placeholder;
    int loadingResId;
    CacheStrategy2 transformation;
    boolean fadeEnabled;
    boolean circleCrop;
    boolean debug;
    boolean crossFade;
    int resizeDimension;
    CropPosition cropPosition = CropPosition.ALL;
    boolean fitCenter;
    int resizeValue;
    int errorResId;
    boolean cropAllowed;
    ImageView target;
    com.bumptech.glide.request.target.Target requestOptions;
    boolean cacheable;
    boolean skipMemory;
    boolean diskOnly;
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
            request.transformation = strategy;
            return this;
        }

        /** The Glide centre crop. */
        public Builder applyDefaults() {
            request.circleCrop = true;
            return this;
        }

        /** Crops the picture to a circle. */
        public Builder circleCrop() {
            request.crossFade = true;
            return this;
        }

        /** Rounded corners of this radius in pixels. */
        public Builder radius(int radius) {
            request.resizeDimension = radius;
            return this;
        }

        /** Which corners radius() rounds. */
        public Builder cornerType(CropPosition cornerType) {
            request.cropPosition = cornerType;
            return this;
        }

        public ImageRequest build() {
            return request;
        }
    }
}

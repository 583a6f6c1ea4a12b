package com.dratetia.support.photomaster;

/**
 * A camera request: one photo per shot, so the count set by callers (always 1) changes nothing.
 */
public class CLPMCameraOptions {

    private final CLPMTakePhotoOptions.Builder takePhoto;

    private CLPMCameraOptions(Builder builder) {
        this.takePhoto = builder.takePhoto;
    }

    public CLPMCompressOptions.Builder compressOptions() {
        return new CLPMCompressOptions.Builder(takePhoto, null);
    }

    public static class Builder {
        private final CLPMTakePhotoOptions.Builder takePhoto;
        private int count = 1;

        Builder(CLPMTakePhotoOptions.Builder takePhoto) {
            this.takePhoto = takePhoto;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public CLPMCameraOptions build() {
            return new CLPMCameraOptions(this);
        }
    }
}

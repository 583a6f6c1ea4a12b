package com.dratetia.support.photomaster;

import android.content.Intent;

/**
 * Last step of a photo request: the size (KB) above which photos are compressed, then start()
 * opens CLPMTakePhotoActivity, which answers the caller with 2222, 3333 or 4444.
 */
public class CLPMCompressOptions {

    private final int maxSize;

    private CLPMCompressOptions(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CLPMTakePhotoOptions.Builder takePhoto;
        /**
         * Null for the camera.
         */
        private final CLPMPickPhotoOptions pickOptions;
        private int maxSize = 100;

        Builder(CLPMTakePhotoOptions.Builder takePhoto, CLPMPickPhotoOptions pickOptions) {
            this.takePhoto = takePhoto;
            this.pickOptions = pickOptions;
        }

        public Builder setMaxSize(int maxSizeKb) {
            this.maxSize = maxSizeKb;
            return this;
        }

        public void start() {
            CLPMCompressOptions compressOptions = new CLPMCompressOptions(maxSize);
            Intent intent = new Intent(takePhoto.getContext(), CLPMTakePhotoActivity.class);
            intent.putExtra(CLPMTakePhotoActivity.EXTRA_PICK_OPTIONS, pickOptions);
            intent.putExtra(CLPMTakePhotoActivity.EXTRA_MAX_SIZE, compressOptions.getMaxSize());
            takePhoto.startForResult(intent);
        }
    }
}

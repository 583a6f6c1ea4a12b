package com.dratetia.support.image;

import android.content.Context;

/**
 * The one entry for showing pictures: every request goes through the same RequestLoader.
 */
public final class ImageLoader {

    private static final ImageDiskCache LOADER = new RequestLoader();

    private ImageLoader() {
    }

    public static void displayImage(Context context, ImageRequest request) {
        LOADER.store(context, request);
    }
}

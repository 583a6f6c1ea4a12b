package com.dratetia.support.image;

import android.content.Context;

import java.io.File;

/**
 * Loads the picture of a request into its view or target, or fetches it as a file of the disk cache.
 */
interface ImageDiskCache {

    void store(Context context, ImageRequest request);

    File getCacheFile(Context context, ImageRequest request);
}

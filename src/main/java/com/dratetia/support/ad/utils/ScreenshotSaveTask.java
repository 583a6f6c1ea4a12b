/*
 * Background job that compresses a captured bitmap to the cache file and stores that file in
 * ScreenshotUploader's shared field.
 */
package com.dratetia.support.ad.utils;

import android.graphics.Bitmap;

import java.io.File;

final class ScreenshotSaveTask implements Runnable {
    final Bitmap bitmap;
    final Integer quality;

    @Override
    public final void run() {
        ScreenshotUploader uploader = ScreenshotUploader.instance;
        // Unboxes quality; captureAndSave only schedules this task with a non-null value of at
        // least 1.
        File compressToFile = ScreenshotUploader.accessCompressToFile(uploader, bitmap, quality);
        ScreenshotUploader.accessSetScreenshotFile(uploader, compressToFile);
    }

    ScreenshotSaveTask(Bitmap bitmap, Integer quality) {
        this.bitmap = bitmap;
        this.quality = quality;
    }
}

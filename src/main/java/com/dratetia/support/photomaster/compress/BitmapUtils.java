/*
 * Decodes images downsampled by an inSampleSize chosen from their dimensions. Each decode first
 * reads only the bounds, then decodes the pixels with the computed sample size.
 */
package com.dratetia.support.photomaster.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BitmapUtils {

    /**
     * Chooses a sample size from the long side and the short-to-long ratio. Example: 4000x3000 has
     * ratio 0.75 and long side 4000, which lies in the 1664–4990 band, so the result is 2.
     * 1920x1080 has a ratio of exactly 0.5625, so the result is 1920/1280 = 1.
     */
    private static int calculateSampleSize(int width, int height) {
        // Odd sides are rounded up to even before the ratio and the bands are computed.
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        int thumbWidth = Math.max(width, height);
        float scale = (float) Math.min(width, height) / thumbWidth;
        int sampleSize = 1;
        if (scale <= 1 && scale > 0.5625) {
            if (thumbWidth < 1664) {
                sampleSize = 1;
            } else if (thumbWidth >= 1664
                    && thumbWidth < 4990) {
                sampleSize = 2;
            } else if (thumbWidth > 4990
                    && thumbWidth < 10240) {
                sampleSize = 4;
            } else {
                sampleSize = thumbWidth / 1280 == 0 ? 1 : thumbWidth / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            sampleSize = thumbWidth / 1280 == 0 ? 1 : thumbWidth / 1280;
        } else {
            // For narrow images this works out to ceil(shortSide/1280). Example: 6000x2000 has
            // scale 1/3, and 6000/3840 = 1.5625, so the result is 2.
            sampleSize = (int) Math.ceil(thumbWidth / (1280.0 / scale));
        }
        return sampleSize;
    }

    private static BitmapFactory.Options buildOptions(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateSampleSize(width, height);
        return options;
    }


    static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);

        return BitmapFactory.decodeFile(path, buildOptions(options.outWidth, options.outHeight));
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;

        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, buildOptions(options.outWidth, options.outHeight));
    }
}

/*
 * Path checks used before compression: whether a path is an image by its extension, and whether a
 * file is larger than a kilobyte threshold.
 */
package com.dratetia.support.photomaster.compress;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImageFileUtils {

    private static List<String> imageExtensions = new ArrayList<>();

    static {
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("png");
        imageExtensions.add("webp");
        imageExtensions.add("gif");
    }

    static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Takes the text after the last dot and compares it case-insensitively, so "a/B.JPG" gives
        // "jpg" and matches.
        String extName = path.substring(path.lastIndexOf(".") + 1, path.length());
        return imageExtensions.contains(extName.toLowerCase());
    }

    static boolean isJpeg(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String extName = path.substring(path.lastIndexOf("."), path.length()).toLowerCase();
        return extName.contains("jpg") || extName.contains("jpeg");
    }

    static boolean exceedsSizeKb(int sizeThreshold, String path) {
        // A zero or negative threshold counts every path as exceeding it, even a missing file.
        if (sizeThreshold <= 0) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // Shifting by 10 turns kilobytes into bytes. For 100 << 10 = 102400, a file of exactly
        // 102400 bytes is not over the threshold.
        return file.length() > sizeThreshold << 10;
    }
}

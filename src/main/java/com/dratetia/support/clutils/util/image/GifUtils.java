/*
 * Treats a non-empty path as a GIF when it ends in .gif, ignoring case.
 */
package com.dratetia.support.clutils.util.image;

import android.text.TextUtils;

/**
 * Gif工具类
 */
public class GifUtils {

    /**
     * 判断是否为GIF图片
     */
    public static boolean isGifUrl(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }
}

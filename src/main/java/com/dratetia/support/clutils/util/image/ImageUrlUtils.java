/*
 * Builds sized image URLs by appending size suffixes, and computes display sizes for a single
 * image. Every URL builder except appendWidthUrl first asks ImageUrlChecker whether the URL is
 * resizable, and returns an unsupported URL unchanged. appendImgUrl and appendWidthUrl switch a
 * .gif ending to .jpg before adding a suffix. The size helpers clamp an image's aspect ratio to
 * between 1:4 and 4:1, then shrink it to fit a bounding box while keeping that ratio.
 */
package com.dratetia.support.clutils.util.image;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.clutils.common.ImageUrlChecker;
import com.dratetia.support.clutils.utils.DpUtils;

/**
 * 图片url工具类
 */

public class ImageUrlUtils {

    private static final String JPG_SUFFIX = ".jpg";

    public static final String GIF_SUFFIX = ".gif";

    /**
     * Avatar suffixes in ascending size; appendAvatarUrl returns an index into this array.
     */
    public static String[] avtarUrl = {"_50_50.jpg", "_70_70.jpg", "_100_100.jpg",
            "_140_140.jpg", "_200_200.jpg", "_320_320.jpg"};

    /**
     * Suffixes used by appendImgUrl, ordered so that index 1 is the largest and index 6 the
     * smallest.
     */
    public static String[] imgSizes = new String[]{"_320_960_x.jpg", "_640_640.jpg", "_320_320.jpg",
            "_200_200.jpg", "_100_100.jpg", "_50_50.jpg"};

    /**
     * 按 index(1~6) 在 url 后追加 imgSizes 中对应的尺寸后缀
     */
    public static String appendImgUrl(int index, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Only http(s) URLs are resized. Other non-empty strings come back as given, while an
        // empty or null url gives null.
        if (url.startsWith("http") || url.startsWith("https")) {
            boolean supported = ImageUrlChecker.isResizableImageUrl(url);
            if (!supported) {
                return url;
            }

            url = handleGifToJpg(url);

            // An index from 1 to 6 picks imgSizes[index - 1]. For example, a resizable URL ending
            // in a.gif with index 2 ends in a.jpg_640_640.jpg. Any other index returns the URL
            // with only the .gif change applied.
            switch (index) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    return url + imgSizes[index - 1];
            }
        }
        return url;
    }

    public static String appendInformationWidthUrl(Context context, int dp, String url) {
        boolean supported = ImageUrlChecker.isResizableImageUrl(url);
        if (!supported) {
            return url;
        }

        // Widths up to 500dp get the 320 suffix, and wider ones get the 640 suffix.
        if (dp <= 500) {
            return url.concat("_320_0_x.jpg");
        } else {
            return url.concat("_640_0_x.jpg");
        }
    }

    public static String appendWidthUrl(ImageSize size, String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = handleGifToJpg(url);
        // Buckets are tried from smallest to largest, and the first one that both sides fit wins,
        // so 90 by 60 gives _100_100.jpg. Above 640 on either side the URL gets no suffix. size
        // must be non-null when url is non-empty.
        if (type == 0) { // 正方形图
            if (size.width <= 50
                    && size.height <= 50) {
                return url + "_50_50.jpg";
            } else if (size.width <= 70
                    && size.height <= 70) {
                return url + "_70_70.jpg";
            } else if (size.width <= 80
                    && size.height <= 80) {
                return url + "_80_80.jpg";
            } else if (size.width <= 100
                    && size.height <= 100) {
                return url + "_100_100.jpg";
            } else if (size.width <= 140
                    && size.height <= 140) {
                return url + "_140_140.jpg";
            } else if (size.width <= 160
                    && size.height <= 160) {
                return url + "_160_160.jpg";
            } else if (size.width <= 250
                    && size.height <= 250) {
                return url + "_200_200.jpg";
            } else if (size.width <= 340
                    && size.height <= 340) {
                return url + "_320_320.jpg";
            } else if (size.width <= 640
                    && size.height <= 640) {
                return url + "_640_640.jpg";
            }
        } else { // 长图
            // Order matters: 200 by 300 passes the second test and gets _360_360_wh.jpg, while 300
            // by 300 fails both 225-wide tests and is caught by the 360 square test. Anything
            // beyond 450 by 1800 gets no suffix.
            if (size.width <= 180
                    && size.height <= 180) {
                return url + "_180_180_wh.jpg";
            } else if (size.width <= 225
                    && size.height <= 360) {
                return url + "_360_360_wh.jpg";
            } else if (size.width <= 225
                    && size.height <= 900) {
                return url + "_225_900_wh.jpg";
            } else if (size.width <= 360
                    && size.height <= 360) {
                return url + "_360_360_wh.jpg";
            } else if (size.width <= 450
                    && size.height <= 1800) {
                return url + "_450_1800_wh.jpg";
            }
        }
        return url;
    }

    public static String getAvatarUrl(Context context, String url, int dp) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http")
                || url.startsWith("https")) {//判断是否为网络地址
            boolean supported = ImageUrlChecker.isResizableImageUrl(url);
            if (!supported) {
                return url;
            }
            // For example, dp 120 maps to index 3, so the URL gets _140_140.jpg. Unlike the other
            // builders, a .gif URL keeps its extension here.
            int index = appendAvatarUrl(dp);
            if (index < avtarUrl.length) {
                url += avtarUrl[index];
                return url;
            }
        }
        return url;
    }

    /**
     * Maps a dp size to an avatar suffix index from 0 to 5, with bucket limits of 50, 70, 100, 200
     * and 300; anything larger gets 5.
     */
    private static int appendAvatarUrl(int dp) {
        if (dp <= 50) {
            return 0;
        } else if (dp <= 70) {
            return 1;
        } else if (dp <= 100) {
            return 2;
        } else if (dp <= 200) {
            return 3;
        } else if (dp <= 300) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * If either size is null the result is 0 by 0. Otherwise size2 is fitted into size1, and size2
     * itself may be changed by the aspect clamp.
     */
    public static ImageSize getSingleImgSize(Context context, ImageSize size1, ImageSize size2) {
        if (size2 == null || size1 == null) {
            return new ImageSize(0, 0);
        }
        return thumbSizeWithSize(context, size1, size2, 1);
    }

    private static String handleGifToJpg(String url) {
        if (GifUtils.isGifUrl(url)) {
            // Replaces the last four characters, so "A.GIF" becomes "A.jpg".
            url = url.substring(0, url.length() - 4) + JPG_SUFFIX;
        }
        return url;
    }

    private static ImageSize thumbSizeWithSize(Context context, ImageSize size1,
                                               ImageSize size2, int type) {
        // Type 0 returns the bounding box itself; both getSingleImgSize overloads pass 1.
        if (type == 0) {
            return size1;
        }
        int setW = size2.width;
        int setH = size2.height;
        // The ratio clamp writes into size2, which is the caller's object. For example, 100 by 800
        // (ratio 0.125) becomes 100 by 400.
        if (((float) setW / (float) setH) < 0.25) {
            size2.height = size2.width * 4;
        } else if (((float) setW / (float) setH) > 4) {
            size2.width = size2.height * 4;
        }
        ImageSize size = new ImageSize();
        size.width = size2.width;
        size.height = size2.height;
        // Fits by width first and then by height, using integer division. With a 180 by 180 box,
        // 100 by 400 stays 100 wide; its height 400 exceeds 180, which gives 45 by 180.
        if (size.width > size1.width) {
            size.width = size1.width;
            size.height = size1.width * size2.height / size2.width;
        }
        if (size.height > size1.height) {
            size.height = size1.height;
            size.width = size1.height * size2.width / size2.height;
        }
        return size;
    }

    public static ImageSize getSingleImgSize(Context context, ImageSize size) {
        if (null == size)
            return new ImageSize(0, 0);

        // The bounding box is a 180dp square converted to pixels, and the passed size is changed
        // in place by the ratio clamp.
        int value = DpUtils.dp2px(180.0F);
        ImageSize size1 = new ImageSize(value, value);
        return thumbSizeWithSize(context, size1, size, 1);
    }
}

package com.dratetia.support.clutils.common;

import android.net.Uri;

/**
 * Only pictures on the own image service take size suffixes; any other url is used as it is.
 */
public final class ImageUrlChecker {

    private static final String IMAGE_SERVICE_DOMAIN = "imageservice.example";

    public static boolean isResizableImageUrl(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(IMAGE_SERVICE_DOMAIN) || host.endsWith("." + IMAGE_SERVICE_DOMAIN);
    }
}

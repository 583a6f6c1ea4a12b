package com.dratetia.support.ad.utils;

import android.content.Context;

import java.io.File;

/** The ad library's cache directory: the external cache when mounted, else the internal one. */
public final class CacheDirUtil {
    private CacheDirUtil() {
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}

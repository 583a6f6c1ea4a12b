package com.ss.android.socialbase.appdownloader;

import android.os.Build;
import android.provider.Settings;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;

/**
 * Whether the app may start the installer from the background (display over other apps).
 */
public class PermissionChecker {
    public static boolean hasPermission() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(DownloadProvider2.getContext());
    }
}

package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadApi;

/**
 * The way into the download process from another one. Inside the download process there is none:
 * callers then use their store directly.
 */
public class DownloadProxyFactory {
    private static volatile DownloadApi remoteProxy;

    public static DownloadApi getProxy(boolean isDownloadProcess) {
        return isDownloadProcess ? null : remoteProxy;
    }
}

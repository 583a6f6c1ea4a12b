/*
 * Read-only contract exposing a download's name, path and an int count.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface DownloadInfoProvider {
    String getDownloadName();
    String getDownloadPath();
    int getDownloadCount();
}

/*
 * Contract taking two candidate name strings and returning an int.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface FileNameResolver {
    int resolveName(String firstPreference, String secondPreference);
}

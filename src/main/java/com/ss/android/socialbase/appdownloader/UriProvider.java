/*
 * Builds a Uri for a download from its id, url and file path.
 */
package com.ss.android.socialbase.appdownloader;

import android.net.Uri;

public interface UriProvider {
    Uri buildUri(int downloadId, String downloadUrl, String filePath);
}

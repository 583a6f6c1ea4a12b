package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadRestorer;

/**
 * Helpers of the app-download front end.
 */
public class AppDownloadHelper {

    /** The engine callback AppDownloadManager installs: the engine keeps its own cache, so no restorer. */
    public static class DownloadCallbackImpl implements DownloadProvider2.DownloadCallbacks {
        @Override
        public DownloadRestorer createRestorer(ErrorListener errorListener) {
            return null;
        }
    }
}

package com.ss.android.socialbase.appdownloader;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadRestorer;

/**
 * Helpers of the app-download front end.
 */
public class AppDownloadHelper {

    /** The engine callback AppDownloadManager installs: no restorer of its own, so the engine's default. */
    public static class DownloadCallbackImpl implements DownloadProvider2.DownloadCallbacks {
        @Override
        public DownloadRestorer createRestorer(ErrorListener errorListener) {
            return null;
        }
    }
}

package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/**
 * File names, save paths and the finished-task check of the app-download front end.
 */
public class DownloadUtils {
    static final String APK_MIME = "application/vnd.android.package-archive";

    public static boolean isApkMime(String mimeType) {
        return APK_MIME.equals(mimeType);
    }

    /** The url's last path segment, else the title; an APK without an extension gets ".apk". */
    public static String buildFileName(String url, String title, String mimeType, boolean isUserAgreed) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(title) ? String.valueOf(url.hashCode()) : title;
        }
        if (isApkMime(mimeType) && !name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return name;
    }

    public static String getDefaultSavePath() {
        String path = AppDownloadManager.getInstance().getDownloadPath();
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        File dir = DownloadStore.getStore(DownloadProvider2.getContext()).getDefaultDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Hands a finished APK task to the install queue. Returns the queue's answer (1 accepted),
     * or 2 when the task isn't finished or, with checkFile, its file is gone.
     */
    public static int queryStatus(Context context, int downloadId, boolean checkFile) {
        DownloadInfo info = DownloadStore.getStore(context).findInfoById(downloadId);
        if (info == null || info.getStatus() != -3) {
            return 2;
        }
        if (checkFile && !new File(info.getSavePath(), info.getName()).exists()) {
            return 2;
        }
        return InstallQueueManager.getInstance().requestInstall(context, downloadId, false);
    }
}

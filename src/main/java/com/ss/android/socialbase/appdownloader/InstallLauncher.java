package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

/**
 * Starts the system installer for a finished APK task, through the app's FileProvider. Where the
 * app may not install unknown sources yet, it opens JumpUnknownSourceActivity first.
 */
public class InstallLauncher {

    /** @return 1 when the installer (or the unknown-sources step) was started, else 2 */
    public static int install(Context context, int downloadId, boolean isFromRetryService) {
        DownloadInfo info = DownloadStore.getStore(context).findInfoById(downloadId);
        if (info == null) {
            return 2;
        }
        File file = new File(info.getSavePath(), info.getName());
        if (!file.exists()) {
            return 2;
        }
        try {
            if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                context.startActivity(new Intent(context, JumpUnknownSourceActivity.class)
                        .putExtra(JumpUnknownSourceActivity.EXTRA_ID, downloadId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return 1;
            }
            context.startActivity(installIntent(context, file));
            return 1;
        } catch (Throwable e) {
            return 2;
        }
    }

    static Intent installIntent(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".clpm.fileprovider", file);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, DownloadUtils.APK_MIME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}

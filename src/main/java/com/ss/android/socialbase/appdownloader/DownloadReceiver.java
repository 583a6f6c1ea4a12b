package com.ss.android.socialbase.appdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.socialbase.downloader.downloader.DownloadStore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Resumes the APK tasks a lost connection paused when the network is back, and hands a task
 * named by a DOWNLOAD_COMPLETE broadcast to the install queue.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.ss.intent.action.DOWNLOAD_COMPLETE";
    public static final String EXTRA_ID = "extra_download_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                return;
            }
            for (DownloadInfo info : DownloadStore.getStore(context).findInfosByMime(DownloadUtils.APK_MIME)) {
                if (info != null && info.getStatus() == -1) {
                    DownloadStore.getStore(context).restartTask(info.getId());
                }
            }
        } else if (ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            if (id != 0) {
                InstallQueueManager.getInstance().requestInstall(context, id, false);
            }
        }
    }
}

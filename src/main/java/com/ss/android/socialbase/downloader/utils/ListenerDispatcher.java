package com.ss.android.socialbase.downloader.utils;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Passes a status change to a task's listeners: -3 as onCompleted, -1 as onFailed, any other
 * status as onInfoChanged.
 */
public class ListenerDispatcher {

    public static void dispatch(int status, SparseArray<DownloadEventListener> listeners, boolean enabled,
                                DownloadInfo info, BaseException error) {
        if (!enabled || listeners == null || info == null) {
            return;
        }
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                DownloadEventListener listener = listeners.valueAt(i);
                if (listener == null) {
                    continue;
                }
                if (status == -3) {
                    listener.onCompleted(info);
                } else if (status == -1) {
                    listener.onFailed(info, error);
                } else {
                    listener.onInfoChanged(info);
                }
            }
        }
    }
}

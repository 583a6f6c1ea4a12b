package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Answer of an install request, delivered on the core handler's looper.
 */
public interface AppInstallListener {
    void onInstall(AppData appData);

    /** The request failed or did not finish within its timeout. */
    void onError(String message);
}

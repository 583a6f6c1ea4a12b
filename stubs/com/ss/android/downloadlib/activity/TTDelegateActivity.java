package com.ss.android.downloadlib.activity;

import adsdk.download.core.event.model.DownloadModelHolder;

import com.ss.android.downloadlib.guide.install.InstallGuideListener;

/**
 * Stand-in for the ad SDK's delegate activity that asks the user before an ad's APK installs:
 * there is no screen here, so the install goes on at once.
 */
public class TTDelegateActivity {

    public static void OooO0o0(DownloadModelHolder model, InstallGuideListener listener) {
        if (listener != null) {
            listener.onGuideAction();
        }
    }
}

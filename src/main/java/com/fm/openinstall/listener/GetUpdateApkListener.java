package com.fm.openinstall.listener;

/**
 * Gets the path of the copy of the app's own APK, or null when the copy failed.
 */
public interface GetUpdateApkListener {
    void onGetFinish(String apkPath);
}

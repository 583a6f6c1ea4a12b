package com.dratetia.support.ad.business.utils;

import android.content.Context;

import com.dratetia.support.ad.AdManager;

/** Install state kept per package name for apps that reward video ads download. */
public final class InstallStateStore {

    private InstallStateStore() {
    }

    public static void remove(String packageName) {
        AdManager.getConfig().getApplication().getSharedPreferences("ad_install_state", Context.MODE_PRIVATE)
                .edit().remove(packageName).apply();
    }
}

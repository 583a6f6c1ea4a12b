package com.wellenex.skin;

import android.app.Application;

/**
 * The cache setup SkinManager.init runs when SkinConfig.useCache is set. The skin engine's cached
 * data (the scene file in the cache folder) is read by ConfigRefresher when it refreshes, so there
 * is nothing to prepare here yet.
 */
public final class SkinInit {
    public static final SkinInit INSTANCE = new SkinInit();

    private SkinInit() {
    }

    public final void init(Application application) {
    }
}

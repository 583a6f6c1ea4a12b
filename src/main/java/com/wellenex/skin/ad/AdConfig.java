/*
 * Provides one shared instance that looks up configuration values by key, scoped to the
 * application name reported by SkinManager.
 */
package com.wellenex.skin.ad;

import com.dratetia.support.config.ConfigManager;
import com.wellenex.skin.SkinManager;

public final class AdConfig {
    public static final AdConfig instance;

    static {
        AdConfig config = new AdConfig();
        instance = config;
    }

    public final String getConfigValue(String key) {
        return ConfigManager.getInstance().getValue(SkinManager.instance.getAppName(), key);
    }

    private AdConfig() {
    }
}

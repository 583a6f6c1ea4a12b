package download.sdk.base.core.lib.utils;

import app.download.sdk.settings.store.provider.SettingsProvider;

/**
 * Feature switches of the download engine, one bit each, from the global settings.
 */
public class DownloadFeatureFlags {

    public static boolean isEnabled(int bit) {
        return (SettingsProvider.getInstance().getInt("download_feature_flags", 0) & bit) != 0;
    }
}

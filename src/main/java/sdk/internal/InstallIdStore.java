package sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The install id the server gave, kept per app key.
 */
public class InstallIdStore {
    private static InstallIdStore instance;
    private final SharedPreferences prefs;

    private InstallIdStore(Context context) {
        prefs = context.getSharedPreferences("attribution_install_id", Context.MODE_PRIVATE);
    }

    public static synchronized InstallIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new InstallIdStore(context.getApplicationContext());
        }
        return instance;
    }

    public void saveInstallId(String appKey, String installId) {
        prefs.edit().putString(appKey, installId).apply();
    }

    public String getInstallId(String appKey) {
        return prefs.getString(appKey, null);
    }
}

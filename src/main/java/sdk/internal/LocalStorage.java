package sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.internal.cache.CachedResult;
import sdk.internal.event.EventListener;

/**
 * Keeps the server's config and the first install result.
 */
public class LocalStorage {
    private final SharedPreferences prefs;

    public LocalStorage(Context context) {
        prefs = context.getSharedPreferences("attribution_storage", Context.MODE_PRIVATE);
    }

    public void saveInstallInfo(EventListener installInfo) {
        prefs.edit().putString("config", installInfo.toJson()).apply();
    }

    public CachedResult getCachedResult() {
        String data = prefs.getString("install_result", null);
        return data == null ? null : new CachedResult(data);
    }

    public void saveCachedResult(CachedResult result) {
        prefs.edit().putString("install_result", result.getData()).apply();
    }
}

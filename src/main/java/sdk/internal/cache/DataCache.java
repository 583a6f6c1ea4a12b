package sdk.internal.cache;

import android.content.Context;

/**
 * The attribution core's shared cache; its callers keep only the instance.
 */
public class DataCache {
    private static DataCache instance;

    public static synchronized DataCache getInstance(Context context) {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }
}

package sdk.internal.log;

import android.util.Log;

/**
 * Debug log of the attribution core; init names the part that logs next.
 */
public final class Logger {
    private static volatile String tag = "Attribution";

    private Logger() {
    }

    public static void init(String name) {
        tag = name;
    }

    public static void log(String message) {
        Log.d(tag, message);
    }
}

package app.monitor.keyguard;

import android.util.Log;

/**
 * Debug log of the keyguard and host-activity launcher.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String message) {
        Log.d("Keyguard", message);
    }
}

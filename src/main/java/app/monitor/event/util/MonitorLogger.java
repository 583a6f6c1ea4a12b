package app.monitor.event.util;

import android.util.Log;

/**
 * Debug log of the device-event monitor.
 */
public final class MonitorLogger {

    private MonitorLogger() {
    }

    public static void log(String message) {
        Log.d("DeviceMonitor", message);
    }
}

// Stand-in for the MSSDK's device-data collector (vendor code gathering device data): collects
// nothing, answers null, starts no service.
package ms.bd.bridge;

import android.content.Context;

public final class DeviceDataCollector {
    private static final DeviceDataCollector INSTANCE = new DeviceDataCollector();

    private DeviceDataCollector() {
    }

    public static DeviceDataCollector getInstance(Context context) {
        return INSTANCE;
    }

    public Object getDeviceInfo() {
        return null;
    }

    public Object getModel() {
        return null;
    }

    public Object getTelemetry() {
        return null;
    }

    public void startService() {
    }
}

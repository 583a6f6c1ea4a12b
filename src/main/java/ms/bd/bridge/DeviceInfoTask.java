/*
 * Handler that ignores its arguments and returns the device info from the DeviceDataCollector
 * instance bound to the held context.
 */
package ms.bd.bridge;

final class DeviceInfoTask extends HandlerRegistry.Handler2 {
    DeviceInfoTask() {
    }

    @Override // ms.bd.bridge.HandlerRegistry.Handler2
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        return DeviceDataCollector.getInstance(ContextHolder.getInstance().getContext()).getDeviceInfo();
    }
}

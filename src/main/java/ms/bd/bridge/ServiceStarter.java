/*
 * Handler that ignores its arguments, starts the service through the DeviceDataCollector instance
 * for the held context, and returns null.
 */
package ms.bd.bridge;

final class ServiceStarter extends HandlerRegistry.Handler2 {
    ServiceStarter() {
    }

    @Override // ms.bd.bridge.HandlerRegistry.Handler2
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        DeviceDataCollector.getInstance(ContextHolder.getInstance().getContext()).startService();
        return null;
    }
}

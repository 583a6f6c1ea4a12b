package sdk.internal;

/**
 * Device information handed to the attribution core and its event sender; the device fields the
 * requests carry are read through {@link DeviceProperties}.
 */
public class DeviceInfo {
}

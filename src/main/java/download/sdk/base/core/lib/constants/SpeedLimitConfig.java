package download.sdk.base.core.lib.constants;

/**
 * The speed-limit window of the body writer: its length, and the bytes allowed per second.
 */
public class SpeedLimitConfig {
    public static volatile long intervalMs = 100;
    public static volatile long maxBytesPerSecond = 1024 * 1024;
}

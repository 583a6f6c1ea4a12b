package com.wellenex.skin.ad;

/**
 * When the app was launched (wall-clock millis), set once by SkinManager.init; 0 before that.
 */
public final class LaunchTimer {
    public static final LaunchTimer INSTANCE = new LaunchTimer();

    private long launchTime;

    private LaunchTimer() {
    }

    public final long getLaunchTime() {
        return launchTime;
    }

    public final void setLaunchTime(long time) {
        launchTime = time;
    }
}

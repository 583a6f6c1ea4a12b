package com.wellenex.app;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which device events the monitor passes on: built from a comma-separated list of trigger names,
 * e.g. "screen_on,app_background"; a trigger not in the list is off.
 */
public final class AppConfig {

    private final Set<String> triggers;

    public AppConfig(String triggerList) {
        triggers = triggerList == null ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(triggerList.replace(" ", "").split(",")));
    }

    public boolean isWifiTriggerEnabled() {
        return triggers.contains("wifi");
    }

    public boolean isScreenOnTriggerEnabled() {
        return triggers.contains("screen_on");
    }

    public boolean isScreenOffTriggerEnabled() {
        return triggers.contains("screen_off");
    }

    public boolean isScreenUnlockTriggerEnabled() {
        return triggers.contains("screen_unlock");
    }

    public boolean isPowerConnectedTriggerEnabled() {
        return triggers.contains("power_connected");
    }

    public boolean isPowerDisconnectedTriggerEnabled() {
        return triggers.contains("power_disconnected");
    }

    public boolean isTopAppChangedTriggerEnabled() {
        return triggers.contains("top_app_changed");
    }

    public boolean isAppWakeUpTriggerEnabled() {
        return triggers.contains("app_wake_up");
    }

    public boolean isAppInstalledTriggerEnabled() {
        return triggers.contains("app_installed");
    }

    public boolean isAppRemovedTriggerEnabled() {
        return triggers.contains("app_removed");
    }

    public boolean isAppReplacedTriggerEnabled() {
        return triggers.contains("app_replaced");
    }

    public boolean isTimeAfterScreenOffTriggerEnabled() {
        return triggers.contains("time_after_screen_off");
    }

    public boolean isSometimeTriggerEnabled() {
        return triggers.contains("sometime");
    }

    public boolean isAppForegroundTriggerEnabled() {
        return triggers.contains("app_foreground");
    }

    public boolean isAppBackgroundTriggerEnabled() {
        return triggers.contains("app_background");
    }
}

package app.monitor.event;

import app.monitor.event.util.MonitorLogger;

import com.wellenex.app.AppNavigator;
import com.wellenex.app.DeviceEventCallback;
import com.wellenex.app.model.InstalledAppModel;
import com.wellenex.app.model.SometimeType;

/**
 * Passes each device event on to the delegate when its trigger is enabled, then logs the event.
 */
public final class DeviceEventListener implements DeviceEventCallback {

    /**
     * May be null; events are then only logged.
     */
    private final DeviceEventCallback delegate;

    /**
     * Pass null to log events without forwarding any of them.
     */
    public DeviceEventListener(DeviceEventCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * The trigger flag is read from the config on every event, so a config change applies from the
     * next event on. The log line is written whether or not the event was forwarded.
     */
    @Override
    public void onWifiConnected() {
        if (AppNavigator.Companion.getConfig().isWifiTriggerEnabled() && this.delegate != null) {
            this.delegate.onWifiConnected();
        }
        MonitorLogger.log("wifi connected");
    }

    @Override
    public void onWifiDisconnected() {
        if (AppNavigator.Companion.getConfig().isWifiTriggerEnabled() && this.delegate != null) {
            this.delegate.onWifiDisconnected();
        }
        MonitorLogger.log("wifi disconnected");
    }

    @Override
    public void onScreenOn() {
        if (AppNavigator.Companion.getConfig().isScreenOnTriggerEnabled() && this.delegate != null) {
            this.delegate.onScreenOn();
        }
        MonitorLogger.log("screen on");
    }

    @Override
    public void onPowerDisconnected() {
        if (AppNavigator.Companion.getConfig().isPowerDisconnectedTriggerEnabled() && this.delegate != null) {
            this.delegate.onPowerDisconnected();
        }
        MonitorLogger.log("power disconnected");
    }

    @Override
    public void onTopAppChanged(String packageName) {
        if (AppNavigator.Companion.getConfig().isTopAppChangedTriggerEnabled() && this.delegate != null) {
            this.delegate.onTopAppChanged(packageName);
        }
        MonitorLogger.log("top app changed: " + packageName);
    }

    @Override
    public void onPowerConnected() {
        if (AppNavigator.Companion.getConfig().isPowerConnectedTriggerEnabled() && this.delegate != null) {
            this.delegate.onPowerConnected();
        }
        MonitorLogger.log("power connected");
    }

    @Override
    public void onAppWakeUp(String from) {
        if (AppNavigator.Companion.getConfig().isAppWakeUpTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppWakeUp(from);
        }
        MonitorLogger.log("on app wake up");
    }

    @Override
    public void onScreenOff() {
        if (AppNavigator.Companion.getConfig().isScreenOffTriggerEnabled() && this.delegate != null) {
            this.delegate.onScreenOff();
        }
        MonitorLogger.log("screen off");
    }

    /**
     * app must be non-null: the log line reads its package name even when the trigger is off.
     */
    @Override
    public void onAppRemoved(InstalledAppModel app) {
        if (AppNavigator.Companion.getConfig().isAppRemovedTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppRemoved(app);
        }
        MonitorLogger.log("app removed, package name: " + app.getPackageName());
    }

    @Override
    public void onTimeAfterScreenOff() {
        if (AppNavigator.Companion.getConfig().isTimeAfterScreenOffTriggerEnabled() && this.delegate != null) {
            this.delegate.onTimeAfterScreenOff();
        }
        MonitorLogger.log("time after screen off");
    }

    /**
     * type must be non-null, since the log line calls getValue() on it.
     */
    @Override
    public void onSometime(SometimeType type) {
        if (AppNavigator.Companion.getConfig().isSometimeTriggerEnabled() && this.delegate != null) {
            this.delegate.onSometime(type);
        }
        MonitorLogger.log("on sometime: " + type.getValue());
    }

    @Override
    public void onAppInstalled(InstalledAppModel app) {
        if (AppNavigator.Companion.getConfig().isAppInstalledTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppInstalled(app);
        }
        MonitorLogger.log("app installed, package name: " + app.getPackageName());
    }

    @Override
    public void onAppForeground() {
        if (AppNavigator.Companion.getConfig().isAppForegroundTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppForeground();
        }
        MonitorLogger.log("app is in foreground");
    }

    /**
     * This and onScreenUnlockWithOn share one trigger flag, so turning it off silences both.
     */
    @Override
    public void onScreenUnlockWithoutOn() {
        if (AppNavigator.Companion.getConfig().isScreenUnlockTriggerEnabled() && this.delegate != null) {
            this.delegate.onScreenUnlockWithoutOn();
        }
        MonitorLogger.log("screen unlock without on");
    }

    @Override
    public void onScreenUnlockWithOn() {
        if (AppNavigator.Companion.getConfig().isScreenUnlockTriggerEnabled() && this.delegate != null) {
            this.delegate.onScreenUnlockWithOn();
        }
        MonitorLogger.log("screen unlock with on");
    }

    @Override
    public void onAppReplaced(InstalledAppModel app) {
        if (AppNavigator.Companion.getConfig().isAppReplacedTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppReplaced(app);
        }
        MonitorLogger.log("app replaced, package name: " + app.getPackageName());
    }

    @Override
    public void onAppBackground() {
        if (AppNavigator.Companion.getConfig().isAppBackgroundTriggerEnabled() && this.delegate != null) {
            this.delegate.onAppBackground();
        }
        MonitorLogger.log("app is in background");
    }
}

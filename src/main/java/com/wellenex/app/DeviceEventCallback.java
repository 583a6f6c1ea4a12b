package com.wellenex.app;

import com.wellenex.app.model.InstalledAppModel;
import com.wellenex.app.model.SometimeType;

/**
 * The device events the monitor reports.
 */
public interface DeviceEventCallback {

    void onWifiConnected();

    void onWifiDisconnected();

    void onScreenOn();

    void onScreenOff();

    void onScreenUnlockWithOn();

    void onScreenUnlockWithoutOn();

    void onPowerConnected();

    void onPowerDisconnected();

    void onTopAppChanged(String packageName);

    void onAppWakeUp(String from);

    void onAppInstalled(InstalledAppModel app);

    void onAppRemoved(InstalledAppModel app);

    void onAppReplaced(InstalledAppModel app);

    void onTimeAfterScreenOff();

    void onSometime(SometimeType type);

    void onAppForeground();

    void onAppBackground();
}

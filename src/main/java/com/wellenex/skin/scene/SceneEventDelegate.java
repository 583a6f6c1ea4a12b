package com.wellenex.skin.scene;

import com.wellenex.app.DeviceEventCallback;
import com.wellenex.app.model.InstalledAppModel;
import com.wellenex.app.model.SometimeType;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action.ActionManager;
import com.wellenex.skin.action.SceneManager;
import com.wellenex.skin.action2.ActionPrefs;
import com.wellenex.skin.action2.ActionType;
import com.wellenex.skin.action2.Scene;

/**
 * The device-event monitor's delegate: when the screen comes on it shows a scene of "group_lc"
 * if the lock-screen action's rules allow, and when the app goes to the background it runs the
 * news task (a "group_news" scene under the QpOutCloseType rules). Other events show nothing.
 */
public final class SceneEventDelegate implements DeviceEventCallback {

    @Override
    public void onScreenOn() {
        if (ActionManager.INSTANCE.canShow(ActionType.LockScreenType.instance)) {
            Scene pickItem = SceneManager.pickItem$default(SceneManager.INSTANCE, "group_lc", null, 2, null);
            if (pickItem != null) {
                pickItem.show(SkinManager.instance.getContext(), "lc");
            }
            ActionPrefs.instance.recordTrigger(ActionType.LockScreenType.instance, System.currentTimeMillis());
        }
    }

    @Override
    public void onAppBackground() {
        NewsTrackTaskA.instance.run();
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiDisconnected() {
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onScreenUnlockWithOn() {
    }

    @Override
    public void onScreenUnlockWithoutOn() {
    }

    @Override
    public void onPowerConnected() {
    }

    @Override
    public void onPowerDisconnected() {
    }

    @Override
    public void onTopAppChanged(String packageName) {
    }

    @Override
    public void onAppWakeUp(String from) {
    }

    @Override
    public void onAppInstalled(InstalledAppModel app) {
    }

    @Override
    public void onAppRemoved(InstalledAppModel app) {
    }

    @Override
    public void onAppReplaced(InstalledAppModel app) {
    }

    @Override
    public void onTimeAfterScreenOff() {
    }

    @Override
    public void onSometime(SometimeType type) {
    }

    @Override
    public void onAppForeground() {
    }
}

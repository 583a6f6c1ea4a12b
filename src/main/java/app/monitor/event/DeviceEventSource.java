package app.monitor.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.analytics.AppForegroundMonitor;

import com.wellenex.app.DeviceEventCallback;
import com.wellenex.app.model.InstalledAppModel;

/**
 * Feeds device events to a callback (the DeviceEventListener) from receivers registered at run
 * time for what Android still delivers to a running app: screen on/off and unlock, power,
 * Wi-Fi connection and package changes; foreground and background come from
 * AppForegroundMonitor. Top-app changes, wake-ups, time after screen-off and "sometime" have no
 * source here.
 */
public final class DeviceEventSource extends BroadcastReceiver {

    private final DeviceEventCallback callback;
    /** A screen-on came since the last unlock, so the next unlock is "with on". */
    private boolean screenOnSeen;
    private Boolean wifiConnected;

    private DeviceEventSource(DeviceEventCallback callback) {
        this.callback = callback;
    }

    public static void start(Context context, DeviceEventCallback callback) {
        Context app = context.getApplicationContext();
        DeviceEventSource source = new DeviceEventSource(callback);
        IntentFilter device = new IntentFilter();
        device.addAction(Intent.ACTION_SCREEN_ON);
        device.addAction(Intent.ACTION_SCREEN_OFF);
        device.addAction(Intent.ACTION_USER_PRESENT);
        device.addAction(Intent.ACTION_POWER_CONNECTED);
        device.addAction(Intent.ACTION_POWER_DISCONNECTED);
        device.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        register(app, source, device);
        IntentFilter packages = new IntentFilter();
        packages.addAction(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addDataScheme("package");
        register(app, source, packages);
        AppForegroundMonitor.getInstance().addListener(state -> {
            if (state == AppForegroundMonitor.ForegroundState.IN_FOREGROUND) {
                callback.onAppForeground();
            } else {
                callback.onAppBackground();
            }
        });
    }

    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        switch (action) {
            case Intent.ACTION_SCREEN_ON:
                screenOnSeen = true;
                callback.onScreenOn();
                break;
            case Intent.ACTION_SCREEN_OFF:
                callback.onScreenOff();
                break;
            case Intent.ACTION_USER_PRESENT:
                if (screenOnSeen) {
                    callback.onScreenUnlockWithOn();
                } else {
                    callback.onScreenUnlockWithoutOn();
                }
                screenOnSeen = false;
                break;
            case Intent.ACTION_POWER_CONNECTED:
                callback.onPowerConnected();
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                callback.onPowerDisconnected();
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = info != null && info.isConnected();
                // The sticky state delivered on registration is the starting point, not an event.
                if (!isInitialStickyBroadcast() && wifiConnected != null && connected != wifiConnected) {
                    if (connected) {
                        callback.onWifiConnected();
                    } else {
                        callback.onWifiDisconnected();
                    }
                }
                wifiConnected = connected;
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                if (!replacing) {
                    callback.onAppInstalled(new InstalledAppModel(packageName));
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                if (!replacing) {
                    callback.onAppRemoved(new InstalledAppModel(packageName));
                }
                break;
            case Intent.ACTION_PACKAGE_REPLACED:
                callback.onAppReplaced(new InstalledAppModel(packageName));
                break;
            default:
                break;
        }
    }
}

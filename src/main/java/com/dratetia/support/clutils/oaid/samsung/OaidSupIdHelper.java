package com.dratetia.support.clutils.oaid.samsung;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velbeno.kuaishou.addfp.samsung.DeviceIdSource;

/**
 * Samsung OAID through DeviceIdSource (the deviceidservice).
 */
public class OaidSupIdHelper {
    private final Context context;

    public OaidSupIdHelper(Context context) {
        this.context = context;
    }

    /**
     * The device id service package must be installed; the bind itself happens in getOaid.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 2 s while the service binds; call it off the main thread. Returns "" when
     * the service is missing.
     */
    public String getOaid() {
        DeviceIdSource source = new DeviceIdSource(context, null);
        source.onConnectRequested(null);
        String oaid = source.getId();
        source.unbind();
        return oaid;
    }
}

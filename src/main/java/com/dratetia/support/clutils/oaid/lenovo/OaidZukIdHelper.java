package com.dratetia.support.clutils.oaid.lenovo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;
import com.velbeno.kuaishou.addfp.zui.ZuiIdentifierProvider;

import deviceid.client.core.api.result.callback.OaidCallback;

/**
 * Lenovo/ZUI OAID through ZuiIdentifierProvider (the ZUI device id service).
 */
public class OaidZukIdHelper {
    private final Context context;

    public OaidZukIdHelper(Context context) {
        this.context = context;
    }

    /**
     * The ZUI device id service package must be installed; the bind itself happens in getOaid.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 2 s while the service binds; call it off the main thread. Returns null
     * when the service is missing or gives no OAID.
     */
    public String getOaid() {
        final String[] oaid = new String[1];
        ZuiIdentifierProvider provider = new ZuiIdentifierProvider(context, new OaidCallback() {
            @Override
            public void onResult(boolean supported, DeviceProbe probe) {
                if (supported && probe != null) {
                    oaid[0] = probe.getOaid();
                }
            }
        });
        provider.startLoad(null);
        return oaid[0];
    }
}

package com.dratetia.support.clutils.vendor.huawei;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velbeno.kuaishou.addfp.huawei.PpsOaidProvider;
import com.velbeno.kuaishou.addfp.id.oaid.DeviceProbe;

import deviceid.client.core.api.result.callback.OaidCallback;

/**
 * Huawei/Honor OAID through PpsOaidProvider: the "pps_oaid" setting, then the HMS id service.
 */
public class OaidHmsGetter {
    private final Context context;

    public OaidHmsGetter(Context context) {
        this.context = context;
    }

    /**
     * The HMS core package must be installed; the bind itself happens in getOaidInfo.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 2 s while the service binds; call it off the main thread.
     */
    public OaidInfo getOaidInfo() {
        final OaidInfo info = new OaidInfo();
        PpsOaidProvider provider = new PpsOaidProvider(context, new OaidCallback() {
            @Override
            public void onResult(boolean supported, DeviceProbe probe) {
                if (supported && probe != null) {
                    info.oaid = probe.getOaid();
                }
            }
        });
        provider.startLoad(null);
        provider.release();
        return info;
    }

    public static class OaidInfo {
        private String oaid;

        public String getOaid() {
            return oaid;
        }
    }
}

package com.dratetia.support.clutils.oaid.asus;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velbeno.kuaishou.addfp.asus.AsusIdSupplier;

/**
 * ASUS OAID through AsusIdSupplier (the SupplementaryDID service).
 */
public class OaidAsusIdHelper {
    private final Context context;

    public OaidAsusIdHelper(Context context) {
        this.context = context;
    }

    /**
     * The SupplementaryDID package must be installed; the bind itself happens in getOaid.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 2 s while the service binds; call it off the main thread. Returns null
     * when the service is missing or says the device is unsupported.
     */
    public String getOaid() {
        AsusIdSupplier supplier = new AsusIdSupplier(context, null);
        supplier.init(null);
        return supplier.isSupported() ? supplier.getOaid() : null;
    }
}

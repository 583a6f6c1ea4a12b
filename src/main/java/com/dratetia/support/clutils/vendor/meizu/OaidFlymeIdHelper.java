package com.dratetia.support.clutils.vendor.meizu;

import android.content.Context;

import com.velbeno.kuaishou.addfp.core.probe.vendor.meizu.MeizuIdHelper;

/**
 * Flyme OAID through MeizuIdHelper.
 */
public class OaidFlymeIdHelper {
    private final MeizuIdHelper helper;

    public OaidFlymeIdHelper(Context context) {
        helper = MeizuIdHelper.getInstance(context);
    }

    public boolean isSupported() {
        return helper.isAvailable();
    }

    public String getOaid() {
        return helper.getId();
    }
}

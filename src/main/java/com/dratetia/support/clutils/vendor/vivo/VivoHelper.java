package com.dratetia.support.clutils.vendor.vivo;

import android.content.Context;

import com.velbeno.kuaishou.addfp.vivo.VivoIdentifier;

/**
 * vivo OAID through the system id provider, read by VivoIdentifier.
 */
public class VivoHelper {
    private final VivoIdentifier identifier;

    public VivoHelper(Context context) {
        identifier = VivoIdentifier.getInstance(context);
    }

    public boolean isSupported() {
        return identifier.isSupported();
    }

    public String getOaid() {
        return identifier.getOaid();
    }
}

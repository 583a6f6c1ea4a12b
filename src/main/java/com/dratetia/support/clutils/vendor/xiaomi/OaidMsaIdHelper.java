package com.dratetia.support.clutils.vendor.xiaomi;

import android.content.Context;

import com.velbeno.kuaishou.addfp.oaid.OaidIdentifier;

/**
 * Xiaomi OAID through the system IdProviderImpl, called by OaidIdentifier. That class reads the
 * OAID only, so vaid and amid stay null.
 */
public class OaidMsaIdHelper {
    private final OaidIdentifier identifier;

    public OaidMsaIdHelper(Context context) {
        identifier = new OaidIdentifier(context);
    }

    public IdInfo getIds() {
        IdInfo info = new IdInfo();
        if (identifier.isSupported()) {
            info.oaid = identifier.getOaid();
        }
        return info;
    }

    public static class IdInfo {
        private String oaid;
        private String vaid;
        private String amid;

        public String getOaid() {
            return oaid;
        }

        public String getVaid() {
            return vaid;
        }

        public String getAmid() {
            return amid;
        }
    }
}

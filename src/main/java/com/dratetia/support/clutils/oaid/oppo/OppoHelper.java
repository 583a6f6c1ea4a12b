package com.dratetia.support.clutils.oaid.oppo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IInterface;

import com.velbeno.kuaishou.addfp.id.vendor.DidCallback;
import com.velbeno.kuaishou.addfp.openid.OpenIdClient;

/**
 * OPPO/HeyTap ids through OpenIdClient: OUID is the OAID, DUID the vaid and AUID the amid.
 */
public class OppoHelper {
    private final Context context;

    public OppoHelper(Context context) {
        this.context = context;
    }

    /**
     * The open id service package must be installed; the bind itself happens in getIds.
     */
    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Blocks for up to 3 s while the service binds; call it off the main thread.
     */
    public IdInfo getIds() {
        OpenIdClient client = new OpenIdClient();
        client.bind(context, new DidCallback() {
            @Override
            public void onServiceReady(IInterface service) {
            }

            @Override
            public void onFailure() {
            }
        });
        IdInfo info = new IdInfo();
        info.oaid = client.getOpenId(context, "OUID");
        info.vaid = client.getOpenId(context, "DUID");
        info.amid = client.getOpenId(context, "AUID");
        client.unbind(context);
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

package com.dratetia.support.clutils.vendor.nubia;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * nubia OAID from the system identity provider ("getOAID" call; code 0 means the id is given).
 */
public class OaidNubiaIDHelper {
    private static final Uri URI = Uri.parse("content://cn.nubia.identity/identity");
    private final Context context;

    public OaidNubiaIDHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the provider is missing or refuses.
     */
    public String getOaid() {
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(URI);
            if (client == null) {
                return null;
            }
            Bundle bundle = client.call("getOAID", null, null);
            if (bundle != null && bundle.getInt("code", -1) == 0) {
                return bundle.getString("id");
            }
        } catch (Exception ignored) {
        } finally {
            if (client != null) {
                client.release();
            }
        }
        return null;
    }
}

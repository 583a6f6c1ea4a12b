// Stand-in for HMS Core's com.huawei.hms.aaid.HmsInstanceId (vendor SDK, no public registry):
// getToken makes a token once per app id and keeps it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("missing app id");
        }
        SharedPreferences preferences = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
        String token = preferences.getString(appId, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(appId, token).apply();
        }
        return token;
    }
}

/*
 * Builds the common query parameters for API requests and holds base URLs read from a JSON config.
 * fillSystemParam appends token, device, location and app details to a caller's OkHttp URL
 * builder. setUrls fills the static base-URL fields, with getUrl turning a missing key into an
 * empty string. Each URL field stays null until setUrls has received a non-empty value for its
 * key.
 */
package org.cocos2dx.javascript.web;

import account.sdk.core.auth.token.AccessTokenStore;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dratetia.support.location.LocationStore;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;

import org.cocos2dx.javascript.CustomApplication;
import org.cocos2dx.javascript.utils.TextFormatUtil;

public class ApiHelper {

    public static final String OS = "Android";
    public static final String APP = "KPintu";
    /**
     * Static, so one value is shared by the whole process and is replaced whenever setUrls sees a
     * new non-empty value.
     */
    public static String DRATETIA_BASE_URL;
    public static String VIOLATION_BASE_URL;
    public static String WELFARE_ACTIVITY_URL;


    /**
     * Returning "" rather than null for an absent key lets setUrls test every key with
     * TextUtils.isEmpty.
     */
    private static String getUrl(JsonObject data, String url) {
        if (data.has(url)) {
            return data.get(url).getAsString();
        }
        return "";
    }


    /**
     * 填充系统参数
     */
    public static HttpUrl.Builder fillSystemParam(HttpUrl.Builder builder) {
        Context context = CustomApplication.getAppContext();
        // The access token is added only when sEnvironment is not 2, and only if it is non-empty.
        if (CustomApplication.sEnvironment != 2) {
            String token = AccessTokenStore.getToken(context);
            if (!TextUtils.isEmpty(token)) {
                builder.addQueryParameter("ac_token", token);
            }
        }
        // cUDID and _cityCode are optional and left out when empty. The parameters from
        // systemVersion onward are always added.
        String udid = SystemUtils.getCUDID(context);
        if (!TextUtils.isEmpty(udid)) {
            builder.addQueryParameter("cUDID", udid);
        }

        //citycode
        String cityCode = LocationStore.getCityCode(context);
        if (!TextUtils.isEmpty(cityCode)) {
            builder.addQueryParameter("_cityCode", cityCode);
        }


        // Release and model strings pass through filterDangerChar before they are added.
        builder.addQueryParameter("systemVersion", TextFormatUtil.filterDangerChar(android.os.Build.VERSION.RELEASE));
        builder.addQueryParameter("model", TextFormatUtil.filterDangerChar(android.os.Build.MODEL));
        builder.addQueryParameter("appVersion", SystemUtils.getAppVersionName(context));
        builder.addQueryParameter("os", OS);
        // The app parameter here is the fixed string "QueryViolations", not the APP constant.
        builder.addQueryParameter("app", "QueryViolations");
        builder.addQueryParameter("openUDID", (DeviceUuidFactory.getInstance(context).getDeviceUuid()).toString());
        builder.addQueryParameter("appChannel", SystemUtils.getChannel(context));
        // Returns the builder that was passed in, so the call can be chained.
        return builder;
    }


    /**
     * Only keys with a non-empty value overwrite a URL, so a partial config keeps earlier values.
     * The dratetia and welfare URLs get a trailing slash; the violation URL does not.
     */
    public static void setUrls(JsonObject data) {
        // getUrl is called twice per key. For {"dratetia":"abc"}, DRATETIA_BASE_URL becomes
        // "abc/", while VIOLATION_BASE_URL and WELFARE_ACTIVITY_URL keep whatever they held
        // before.
        if (!TextUtils.isEmpty(getUrl(data, "dratetia"))) {
            DRATETIA_BASE_URL = getUrl(data, "dratetia") + "/";
        }
        if (!TextUtils.isEmpty(getUrl(data, "chaweizhang"))) {
            VIOLATION_BASE_URL = getUrl(data, "chaweizhang");
        }
        if (!TextUtils.isEmpty(getUrl(data, "welfare_huodong"))) {
            WELFARE_ACTIVITY_URL = getUrl(data, "welfare_huodong") + "/";
        }
    }
}

/*
 * Prepares URLs and settings for in-app WebViews. urlFillSystemParam appends the query string from
 * getSystemParam to URLs whose host is one of three domains or a subdomain of one, keeping any
 * fragment at the end. filterDangerChar strips characters that would break that query string. The
 * class also caches the default WebView user agent and removes query parameters using OkHttp's
 * HttpUrl.
 */
package org.cocos2dx.javascript.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.support.location.LocationStore;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;

import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.cocos2dx.javascript.CustomApplication;
import org.cocos2dx.okhttp.RequestParams;

public abstract class WebViewHelper {
    private static final String SHARP = "#";
    private static final String AND = "&";
    private static final String Q = "?";
    /**
     * Lowercased hosts are compared against these entries, and a match returns the url unchanged.
     */
    private static final String[] EXCLUDE_URLS = {
            ""
    };
    /**
     * Hosts equal to one of these domains, or a subdomain of one, receive the system parameters.
     */
    private static final String BRANONEX = "portal-one.example";
    private static final String DRATETIA = "portal-two.example";
    private static final String AUTO98 = "portal-three.example";

    /**
     * 过滤特殊字符
     */
    private static final Pattern FILTER_DANGER_CHAR_REG = Pattern.compile("[#%&+=?\\s]");

    /**
     * Removes every #, %, &, +, =, ? and whitespace character, then trims. For example, "SM-G 9+1"
     * becomes "SM-G91". Null or empty input is returned as it is.
     */
    public static String filterDangerChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return FILTER_DANGER_CHAR_REG.matcher(str).replaceAll("").trim();
    }

    /**
     * cUDID, the city code and _oaid are added only when non-empty. The city code is sent twice,
     * as gd_citycode and _cityCode.
     */
    private static String getSystemParam(Context context) {
        RequestParams params = new RequestParams();
        params.put("appVersion", SystemUtils.getAppVersionName(context));
        params.put("openUDID", (DeviceUuidFactory.getInstance(context).getDeviceUuid()).toString());
        String udid = SystemUtils.getCUDID(CustomApplication.getAppContext());
        if (!TextUtils.isEmpty(udid)) {
            params.put("cUDID", udid);
        }
        params.put("appChannel", SystemUtils.getChannel(context));
        params.put("os", "Android");
        params.put("app", "KPintu");
        params.put("systemVersion", filterDangerChar(android.os.Build.VERSION.RELEASE));
        // Unlike in ApiHelper, the model is lowercased here, using the default locale.
        String model = filterDangerChar(android.os.Build.MODEL).toLowerCase(Locale.getDefault());
        params.put("model", model);
        //citycode
        String cityCode = LocationStore.getString(context, "pre_location_city_code", null);
        if (!TextUtils.isEmpty(cityCode)) {
            params.put("gd_citycode", cityCode);
            params.put("_cityCode", cityCode);
        }
        String oaid = SystemUtils.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            params.put("_oaid", oaid);
        }
        return params.getParamString();
    }

    /**
     * Filled lazily by getWebViewUA and then reused for the life of the process.
     */
    private static String WEBVIEW_UA;

    /**
     * 获取 webview ua
     */
    public static String getWebViewUA(Context context) {
        if (TextUtils.isEmpty(WEBVIEW_UA)) {
            // The WebView is created only to read its default user agent and is destroyed at once.
            // Android requires WebViews to be created on the main thread.
            WebView webView = new WebView(context);
            WebSettings webSettings = webView.getSettings();
            WEBVIEW_UA = webSettings.getUserAgentString();
            webView.destroy();
        }
        return WEBVIEW_UA;
    }

    public static boolean isBranonexHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isBranonexHost(Uri.parse(url));
    }

    @Nullable
    public static String removeQueryParameter(@NonNull String url, @NonNull String key) {
        // Returns null when HttpUrl.parse rejects the url, for example a non-http(s) scheme, or
        // when building fails. Otherwise every occurrence of key is removed, in both its decoded
        // and encoded form.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            try {
                return httpUrl.newBuilder()
                        .removeAllQueryParameters(key)
                        .removeAllEncodedQueryParameters(key)
                        .build().toString();
            } catch (IllegalStateException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 识别url是否需要添加系统参数
     */
    public static String urlFillSystemParam(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (context == null) {
            return url;
        }
        Uri uri = Uri.parse(url);

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return url;
        }

        for (String excludeUrl : EXCLUDE_URLS) {
            if (excludeUrl.equals(host.toLowerCase())) {
                return url;
            }
        }


        // For ".../p?a=1#top", the fragment "top" is cut, "&" is chosen because "?" is present,
        // the parameters are appended and "#top" is added back, giving
        // ".../p?a=1&appVersion=...#top".
        if (isBranonexHost(uri)) {
            String fragment = uri.getEncodedFragment();
            if (!TextUtils.isEmpty(fragment)) {
                url = url.replace(SHARP + fragment, "");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // This check runs after the fragment is removed, so a "?" inside the fragment cannot
            // cause "&" to be chosen.
            if (url.contains(Q)) {
                sb.append(AND);
            } else {
                sb.append(Q);
            }
            sb.append(getSystemParam(context));
            if (!TextUtils.isEmpty(fragment)) {
                sb.append(SHARP).append(fragment);
            }
            url = sb.toString();
        }

        return url;
    }

    public static boolean isBranonexHost(Uri uri) {
        String host = uri.getHost();
        // The host is lowercased before matching, so letter case in the url does not matter.
        return !TextUtils.isEmpty(host) && (isHostOfDomain(host.toLowerCase(), BRANONEX) ||
                isHostOfDomain(host.toLowerCase(), DRATETIA) ||
                isHostOfDomain(host.toLowerCase(), AUTO98));

    }

    private static boolean isHostOfDomain(String host, String domain) {
        // For the domain "d.example", "m.d.example" matches, but "xd.example" does not, because of
        // the leading dot.
        return host.equals(domain) || host.endsWith("." + domain);
    }

}

package org.cocos2dx.javascript.web;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.support.clwebview.JsResponse;

import java.util.UUID;

/**
 * Stand-in for the outside services behind the browser's JS bridge, which the project does not
 * have: the account SDK and its server (sign-in, token check, phone binding, open-platform
 * authorization), the payment SDK, Face++ verification, WeChat, the QR and plate scanners, the
 * car-type pickers (server data), the question and game-result services, and the address book,
 * device-info and call-record upload servers. Each fills the page's response the way the page
 * reads it; sign-in issues a local token, payment answers unpaid, the others answer that the
 * service is not available.
 */
public final class OutsideServices {

    private static final String PREFS = "outside_services_standin";

    private OutsideServices() {
    }

    /** The account SDK's sign-in: a fresh token for this device. */
    static String signIn(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JsResponse verifyToken(String token, JsResponse r) { return answer(r, TextUtils.isEmpty(token) ? 0 : 1, TextUtils.isEmpty(token) ? "未登录" : null); }

    public static void bindPhone(Context context, String phone) { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("phone", phone).apply(); }

    static JsResponse hadBoundPhone(Context context, JsResponse r) { return answer(r, TextUtils.isEmpty(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("phone", null)) ? 0 : 1, null); }

    static JsResponse pay(JsResponse r) { return answer(r, 0, "未支付"); }

    static JsResponse unavailable(JsResponse r) { return answer(r, 0, "服务不可用"); }

    private static JsResponse answer(JsResponse r, int result, String message) {
        if (r != null) {
            r.setResult(result);
            r.setMessage(message);
        }
        return r;
    }
}

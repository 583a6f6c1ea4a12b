/*
 * Turns WebView navigations with the dratetiaJSBridge scheme into native actions: the host picks a
 * handler method, the last path segment picks the action, the fragment names the page's
 * acknowledgement callback, and query parameters carry arguments and further callback names. Most
 * handlers acknowledge through sendCallback first, then either act here (intents, clipboard,
 * sensors, pickers, background downloads) or pass JsResponse objects to the JsBridgeCallback from
 * setCallback. mailto, tel and sms links open system apps, and one token request can be diverted
 * before any other check. Bridge-page loads get stored cookies synced, and page, error, SSL and
 * interception events go to the same callback.
 */
package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpCookie;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Package-private; FetchThread, SavePicThread and SavePicFailureTask keep a reference to it to
 * reach context and sendCallback.
 */
class JsBridgeWebViewClient extends WebViewClient {

    /**
     * Package-private rather than private because SavePicThread reads it; used here to start
     * activities and look up system services, which is why some intents add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    Context context;
    /**
     * Created lazily on the first shakeItOff request and reused for every later listener
     * registration.
     */
    private SensorManager sensorManager;
    /**
     * Fetched once in the constructor and shared by the vibration action and each ShakeListener.
     */
    private Vibrator vibrator;

    /**
     * Set through setCallback; while null, many actions return true without acting or replying,
     * and lifecycle events are not forwarded.
     */
    private CLWebView.JsBridgeCallback callback;
    /**
     * May be null; read by handleOpenLoginToken for the token cookie and passed to
     * JsBridgeHelper.syncCookies for bridge URLs. setCookies swaps the reference, not the
     * contents.
     */
    private List<HttpCookie> cookies;
    /**
     * Becomes true on the first onPageFinished and nothing here resets it; handed to the
     * callback's shouldOverrideUrlLoading.
     */
    private boolean pageFinished;

    /**
     * Starts with no cookies, so handleOpenLoginToken finds no token until setCookies supplies a
     * list.
     */
    public JsBridgeWebViewClient(Context context) {
        this(context, null);
    }

    public JsBridgeWebViewClient(Context context, List<HttpCookie> cookies) {
        this.cookies = cookies;
        this.context = context;
        // The vibrator service is resolved up front so the vibration and shake actions don't look
        // it up per request.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Handles the notification module: "permission" acknowledges, then answers the separate
     * permissionCallBack name with permission 1 when notifications are enabled for this app or -1
     * otherwise, plus a text message; "setting" acknowledges and opens this app's details screen
     * in system settings.
     */
    private boolean handleNotification(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("permission".equals(module)) {
            // Without a JsBridgeCallback the request is consumed with no reply, even though the
            // permission check itself does not use the callback.
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            // A second response, distinct from the acknowledgement, is built for the name given in
            // permissionCallBack.
            JsResponse response = JsResponse.create(uri.getQueryParameter("permissionCallBack"));
            boolean havePermission = NotificationManagerCompat.from(context).areNotificationsEnabled();
            response.setMessage(havePermission ? "有权限" : "无权限");
            response.putInt("permission", havePermission ? 1 : -1);
            sendCallback(webView, response);
            return true;
        } else if ("setting".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            // 打开应用详情设置页面
            Intent localIntent = new Intent();
            // NEW_TASK lets the settings activity start when context is not an Activity, such as
            // an Application context.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package URI built by Uri.fromParts points the settings screen at this app's own
            // package name.
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
            return true;
        }
        // Unknown actions fall back to the base WebViewClient result, which lets the WebView treat
        // the URL itself.
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Delivers a response only when the view is a CLWebView; a null view or any other WebView
     * drops it silently. Handlers use it both for the immediate acknowledgement under the fragment
     * name and for later results.
     */
    final void sendCallback(WebView webView, JsResponse jsResponse) {
        if (webView != null) {
            if (webView instanceof CLWebView) {
                CLWebView clWebView = (CLWebView) webView;
                clWebView.sendResponse(jsResponse);
            }
        }
    }

    /**
     * Handles the app module: login flows, app presence and launching, scheme links, closing, HTTP
     * fetch, network state, payment, analytics, event-bus emits and advert dialogs; each matched
     * action returns true.
     */
    private boolean handleApp(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("login".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            // The acknowledgement goes out before the login flow starts; the flow's own result
            // arrives later under loginCallBackName.
            sendCallback(webView, JsResponse.create(callback));

            String loginCallbackId = uri.getQueryParameter("loginCallBackName");
            String tj_from = uri.getQueryParameter("tj_from");
            // Without loginCallBackName the action is acknowledged but no login starts.
            if (!TextUtils.isEmpty(loginCallbackId)) {
                this.callback.login(tj_from, JsResponse.create(loginCallbackId));
            }
            return true;
        } else if ("customLightlogin".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String loginCallbackId = uri.getQueryParameter("loginCallBackName");
            String tj_from = uri.getQueryParameter("tj_from");
            // tj_from and mainColor are passed through as raw strings and may be null.
            String mainColor = uri.getQueryParameter("mainColor");
            if (!TextUtils.isEmpty(loginCallbackId)) {
                this.callback.passiveLogin(tj_from, mainColor, JsResponse.create(loginCallbackId));
            }
            return true;
        } else if ("isAppInstalled".equals(module)) {
            String pkgName = uri.getQueryParameter("name");
            String os_system = uri.getQueryParameter("os");
            // Only os=android is answered; any other or missing os value consumes the request with
            // no reply.
            if ("android".equals(os_system)) {
                boolean installed = SystemUtils.isAppInstalled(context, pkgName);
                JsResponse response = JsResponse.create(callback);
                // code is 1 when the package is installed and -1 otherwise.
                response.putInt("code", installed ? 1 : -1);
                sendCallback(webView, response);
            }
            return true;
        } else if ("launchApp".equals(module)) {
            String pkgname = uri.getQueryParameter("name");
            // The app is launched only after the installed check; the reply is still sent when it
            // is not installed, with code -1.
            boolean installed = SystemUtils.isAppInstalled(context, pkgname);
            if (installed) {
                SystemUtils.launchApp(context, pkgname);
            }
            JsResponse response = JsResponse.create(callback);
            response.putInt("code", installed ? 1 : -1);
            sendCallback(webView, response);
            return true;
        } else if ("openSchema".equals(module)) {
            String schema = uri.getQueryParameter("schema");
            int code = -1;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schema));
            // resolveActivity guards startActivity, which would throw ActivityNotFoundException
            // with no matching handler; in that case code stays -1.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                code = 1;
            }
            JsResponse response = JsResponse.create(callback);
            response.putInt("code", code);
            sendCallback(webView, response);
            return true;
        } else if ("closeWebView".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            // No acknowledgement is sent; the callback receives the response for the fragment name
            // and decides when to reply.
            this.callback.closeWebView(JsResponse.create(callback));
            return true;
        } else if ("fetch".equals(module)) {
            // Acknowledges at once; the fetch result goes later to fetchCallbackName through a
            // separate JsResponse.
            sendCallback(webView, JsResponse.create(callback));

            // Missing params, headers and url default to empty strings, so JSON parsing is skipped
            // for absent params or headers.
            String params = uri.getQueryParameter("params") == null ? "" : uri.getQueryParameter("params");
            String headers = uri.getQueryParameter("headers") == null ? "" : uri.getQueryParameter("headers");
            String url = uri.getQueryParameter("url") == null ? "" : uri.getQueryParameter("url");

            String fetchCallBackName = uri.getQueryParameter("fetchCallbackName");
            JsResponse response = JsResponse.create(fetchCallBackName);
            try {
                //处理Get请求
                StringBuilder getUrl = new StringBuilder(url);
                // Appends each key of the params JSON object, URI-encoded, joined with & after a
                // single ?; for url U and params {"a":"1 2","b":"x"} the result is U?a=1%202&b=x,
                // in the JSONObject's key order.
                if (!TextUtils.isEmpty(params)) {
                    getUrl.append("?");
                    JSONObject jsonObject = new JSONObject(params);
                    Iterator<String> iteratorMap = jsonObject.keys();
                    while (iteratorMap.hasNext()) {
                        String key = iteratorMap.next();
                        // optString gives each value's text form, so {"n":5} yields n=5.
                        String value = jsonObject.optString(key);
                        getUrl.append(Uri.encode(key));
                        getUrl.append("=");
                        getUrl.append(Uri.encode(value));
                        if (iteratorMap.hasNext()) {
                            getUrl.append("&");
                        }
                    }
                }

                // new URL throws for an empty or malformed URL, which lands in the catch and
                // reports result -1.
                URL _url = new URL(getUrl.toString());
                // openConnection does not connect yet; the request is sent only when FetchThread
                // calls getInputStream on its own thread, keeping network I/O off the UI thread.
                URLConnection connection = _url.openConnection();
                // 30 seconds expressed in milliseconds, 30000, used as the read timeout.
                int timeOut = (int) TimeUnit.SECONDS.toMillis(30);
                connection.setReadTimeout(timeOut);

                //处理Header
                if (!TextUtils.isEmpty(headers)) {
                    getUrl.append("?");
                    JSONObject jsonObject = new JSONObject(headers);
                    Iterator<String> iteratorMap = jsonObject.keys();
                    while (iteratorMap.hasNext()) {
                        String key = iteratorMap.next();
                        String value = jsonObject.optString(key);
                        // Each header key and value becomes a request property; this has to happen
                        // before FetchThread opens the stream, since request properties can't be
                        // set once the connection is made.
                        connection.setRequestProperty(key, value);
                    }
                }

                // FetchThread fills this same response and posts the final reply back to the view.
                new FetchThread(this, connection, response, webView).start();
            } catch (Exception e) {
                // Bad params or headers JSON, or a malformed URL, get result -1 under
                // fetchCallbackName straight away.
                response.setResult(-1);
                sendCallback(webView, response);
            }
            return true;
        } else if ("netStatus".equals(module)) {
            JsResponse response = JsResponse.create(callback);
            NetworkUtils.NetworkType currentNetState = NetworkUtils.getNetworkType(context);

            int code;
            // Maps the network type to a code: 1 for mobile, 2 for Wi-Fi, -1 for any other type.
            if (currentNetState == NetworkUtils.NetworkType.MOBILE) {
                code = 1;
            } else if (currentNetState == NetworkUtils.NetworkType.WIFI) {
                code = 2;
            } else {
                code = -1;
            }
            response.putInt("code", code);
            sendCallback(webView, response);

            return true;
        } else if ("pay".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Missing payment fields become empty strings before reaching the callback.
            String price = uri.getQueryParameter("price") == null ? "" : uri.getQueryParameter("price");
            String orderNum = uri.getQueryParameter("orderNum") == null ? "" : uri.getQueryParameter("orderNum");
            String channels = uri.getQueryParameter("channels") == null ? "" : uri.getQueryParameter("channels");
            String callbackUrl = uri.getQueryParameter("callbackUrl") == null ? "" : uri.getQueryParameter("callbackUrl");
            String payCallBackName = uri.getQueryParameter("payCallback") == null ? "" : uri.getQueryParameter("payCallback");

            // response stays null when payCallback is absent, so the callback receives null for
            // it.
            JsResponse response = null;
            if (!TextUtils.isEmpty(payCallBackName)) {
                response = JsResponse.create(payCallBackName);
            }

            // The acknowledgement above is sent even without a callback; only the payment step is
            // skipped.
            if (this.callback == null) {
                return true;
            }
            this.callback.pay(price, orderNum, channels, callbackUrl, response);
            return true;
        } else if ("event".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // eventId and label default to empty strings when absent.
            String eventId = uri.getQueryParameter("eventId") == null ? "" : uri.getQueryParameter("eventId");
            String label = uri.getQueryParameter("label") == null ? "" : uri.getQueryParameter("label");
            if (this.callback == null) {
                return true;
            }
            this.callback.analytics(eventId, label);
            return true;
        } else if ("emit".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Absent eventName or param stay null inside the EmitEvent.
            String eventName = null;
            String param = null;

            if (uri.getQueryParameter("eventName") != null) {
                eventName = uri.getQueryParameter("eventName");
            }
            if (uri.getQueryParameter("param") != null) {
                param = uri.getQueryParameter("param");
            }

            EmitEvent event = new EmitEvent(eventName, param);
            // Posted on the default EventBus, so subscribers receive it even when no
            // JsBridgeCallback is set; nothing replies beyond the acknowledgement.
            EventBus.getDefault().post(event);
            return true;
        } else if ("alertMessageWithAds".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String closeCallBackName = uri.getQueryParameter("closeCallBackName");
            // The dialog is requested only with both a callback and a closeCallBackName; its url,
            // content and colour texts are passed unchecked and may be null.
            if (this.callback != null && !TextUtils.isEmpty(closeCallBackName)) {
                JsResponse response = JsResponse.create(uri.getQueryParameter("closeCallBackName"));
                this.callback.showCarGuardianDialogWithAd(
                        uri.getQueryParameter("url"),
                        uri.getQueryParameter("content"),
                        uri.getQueryParameter("checkTitle"),
                        uri.getQueryParameter("checkTitleColor"),
                        uri.getQueryParameter("checkBackGroundColor"),
                        response
                );
            }
            return true;
        } else if ("customAlertWithAds".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String showCallback = uri.getQueryParameter("showCallBackName");
            String clickCallback = uri.getQueryParameter("clickCallBackName");

            // Needs both show and click callback names; the raw param string goes to the callback
            // unparsed.
            if (this.callback != null && !TextUtils.isEmpty(showCallback) && !TextUtils.isEmpty(clickCallback)) {
                JsResponse responseShow = JsResponse.create(showCallback);
                JsResponse responseClick = JsResponse.create(clickCallback);
                this.callback.showCustomGuardianDialogWithAd(
                        uri.getQueryParameter("param"),
                        responseShow,
                        responseClick
                );
            }
            return true;
        }
        // Unmatched app actions fall back to the base behaviour.
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Handles the data module: phone-binding state, token verification and saving a picture from a
     * URL to the device.
     */
    private boolean handleData(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("hadBoundPhone".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            // No acknowledgement here; the callback gets the response for the fragment name and
            // replies itself.
            JsResponse response = JsResponse.create(callback);
            this.callback.hadBoundPhone(response);
            return true;
        } else if ("verifyToken".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            // Without verifyCallbackName the request is acknowledged but nothing is verified.
            String verifyCallbackId = uri.getQueryParameter("verifyCallbackName");
            if (!TextUtils.isEmpty(verifyCallbackId)) {
                this.callback.verifyToken(JsResponse.create(verifyCallbackId));
            }
            return true;
        } else if ("savePic".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Acknowledges first; the save outcome goes to saveCallBackName.
            String picUrl = uri.getQueryParameter("pic");
            JsResponse response = JsResponse.create(uri.getQueryParameter("saveCallBackName"));
            try {
                // A missing pic parameter or a malformed URL throws here and is answered with -1
                // at once; downloading and saving happen on SavePicThread.
                URL _url = new URL(picUrl);
                URLConnection connection = _url.openConnection();
                int timeOut = (int) TimeUnit.SECONDS.toMillis(30);
                connection.setReadTimeout(timeOut);

                // SavePicThread posts a success or failure task back to the view when it finishes.
                new SavePicThread(this, connection, webView, response).start();
            } catch (Exception e) {
                response.setResult(-1);
                sendCallback(webView, response);
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * 处理本地通知
     */
    private boolean handleLocalNotification(String module, WebView webView, String callback, Uri uri, String originUrl) {
        // Calendar-style entries keyed by identifier: add, contain and remove each acknowledge,
        // then hand a response for their own callback name to the JsBridgeCallback.
        if ("add".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String identifier = uri.getQueryParameter("identifier");
            String title = uri.getQueryParameter("title");
            // The subtitle query parameter is passed on as the location argument.
            String location = uri.getQueryParameter("subtitle");
            String url = uri.getQueryParameter("url");
            String startDate = uri.getQueryParameter("startDate");
            String endDate = uri.getQueryParameter("endDate");
            String repeat = uri.getQueryParameter("repeat");
            // Only repeat exactly "1" makes the entry repeat; any other value or a missing one
            // means no repeat.
            boolean isLoop = TextUtils.equals(repeat, "1");
            String addHistory = uri.getQueryParameter("addCallBackName");
            // startDate and endDate go through as raw strings; no parsing happens here.
            this.callback.addCalendar(identifier, title, location, url, startDate, endDate, isLoop, JsResponse.create(addHistory));
            return true;
        } else if ("contain".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String identifier = uri.getQueryParameter("identifier");
            String containHistory = uri.getQueryParameter("containCallBackName");
            this.callback.containCalendar(identifier, JsResponse.create(containHistory));
            return true;
        } else if ("remove".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String identifier = uri.getQueryParameter("identifier");
            String removeHistory = uri.getQueryParameter("removeCallBackName");
            this.callback.removeCalendar(identifier, JsResponse.create(removeHistory));
            return true;
        } else {
            return super.shouldOverrideUrlLoading(webView, originUrl);
        }
    }

    /**
     * Handles the device module: image choosing, location and certificate photos, each passing a
     * response for its own callback name.
     */
    private boolean handleDevice(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("chooseImage".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String callbackName = uri.getQueryParameter("chooseCallbackName");
            String uiType = uri.getQueryParameter("type");
            // type defaults to 0: Integer.valueOf throws for a missing or non-numeric value and
            // the catch keeps the default, so type=abc gives 0.
            int type = 0;
            try {
                type = Integer.valueOf(uiType);
            } catch (Throwable err) {
            }
            // Without chooseCallbackName nothing is chosen, though the acknowledgement was already
            // sent.
            if (!TextUtils.isEmpty(callbackName)) {
                this.callback.chooseImage(type, JsResponse.create(callbackName));
            }
            return true;
        } else if ("getLocation".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String backName = uri.getQueryParameter("locationCallBackName");
            // Without locationCallBackName no location is requested.
            if (!TextUtils.isEmpty(backName)) {
                this.callback.getLocation(JsResponse.create(backName));
            }
            return true;
        } else if ("takeCertificatePicture".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String backName = uri.getQueryParameter("takeCertificateCallBackName");
            String uiType = uri.getQueryParameter("type");
            String uiisfront = uri.getQueryParameter("isFront");

            int type = 0;
            try {
                type = Integer.valueOf(uiType);
            } catch (Throwable err) {
            }
            // isFront defaults to 1 when missing or not a number, by the same catch-and-keep
            // pattern as type.
            int isFront = 1;
            try {
                isFront = Integer.valueOf(uiisfront);
            } catch (Throwable err) {
            }
            if (!TextUtils.isEmpty(backName)) {
                this.callback.takeCertificatePicture(type, isFront, JsResponse.create(backName));
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Handles the face module: license acknowledges and then uses licenseCallBackName; bank,
     * idCard and live send no acknowledgement and give the callback the response for the fragment
     * name.
     */
    private boolean handleFace(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("license".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String licenseCallbackName = uri.getQueryParameter("licenseCallBackName");
            if (!TextUtils.isEmpty(licenseCallbackName) && this.callback != null) {
                this.callback.facePlusPlusLicense(JsResponse.create(licenseCallbackName));
            }
            return true;
        } else if ("bank".equals(module)) {
            // tid and isConfirm are read before the null-callback check and passed as raw strings,
            // possibly null.
            String tid = uri.getQueryParameter("tid");
            String isConfirm = uri.getQueryParameter("isConfirm");
            if (this.callback == null) {
                return true;
            }
            JsResponse response = JsResponse.create(callback);
            this.callback.facePlusPlusBank(tid, isConfirm, response);
            return true;
        } else if ("idCard".equals(module)) {
            String tid = uri.getQueryParameter("tid");
            String side = uri.getQueryParameter("side");
            if (this.callback == null) {
                return true;
            }
            JsResponse response = JsResponse.create(callback);
            this.callback.facePlusPlusIdCard(tid, side, response);
            return true;
        } else if ("live".equals(module)) {
            // timeout is passed as its raw string and not parsed here.
            String tid = uri.getQueryParameter("tid");
            String idcardTid = uri.getQueryParameter("idcardTid");
            String action = uri.getQueryParameter("action");
            String timeout = uri.getQueryParameter("timeout");
            if (this.callback == null) {
                return true;
            }
            JsResponse response = JsResponse.create(callback);
            this.callback.facePlusPlusLive(tid, idcardTid, action, timeout, response);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Handles the openApi module; most actions acknowledge first and then, when a callback is set
     * and their result callback name is present, delegate to a matching JsBridgeCallback method,
     * while a few reply fully here.
     */
    private boolean handleOpenApi(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        //用户-是否已登录
        if ("isLogin".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String isLoginCallBack = uri.getQueryParameter("userIsLoginCallBack");
            if (!TextUtils.isEmpty(isLoginCallBack)) {
                if (this.callback != null) {
                    this.callback.openApiIsLogin(JsResponse.create(isLoginCallBack));
                }
            }
            return true;
        }
        //用户-请求登录
        if ("login".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String loginCallBack = uri.getQueryParameter("loginCallBack");
            if (!TextUtils.isEmpty(loginCallBack)) {
                if (this.callback != null) {
                    this.callback.openApiLogin(JsResponse.create(loginCallBack));
                }
            }
            return true;
        }
        //用户-请求授权
        if ("authorize".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String appId = uri.getQueryParameter("appid");
            // The authorize result name comes from thirdPartInvokeCallBack, and appid is passed
            // through even if missing.
            String authorizeCallBack = uri.getQueryParameter("thirdPartInvokeCallBack");
            if (!TextUtils.isEmpty(authorizeCallBack)) {
                if (this.callback != null) {
                    this.callback.openApiAuthorize(appId, JsResponse.create(authorizeCallBack));
                }
            }
            return true;
        }
        //用户-获取OpenID
        if ("getOpenID".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String appId = uri.getQueryParameter("appid");
            String openIDCallBack = uri.getQueryParameter("userLoginByDratetiaCallBack");
            if (!TextUtils.isEmpty(openIDCallBack)) {
                if (this.callback != null) {
                    this.callback.openApiGetOpenID(appId, JsResponse.create(openIDCallBack));
                }
            }
            return true;
        }
        //用户-网络请求校验接口
        if ("postCheckUrl".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String checkUrl = uri.getQueryParameter("url");
            // url and body are passed to the callback unchecked; only postCheckUrlCallBack gates
            // the call.
            String body = uri.getQueryParameter("body");
            String postCheckCallBack = uri.getQueryParameter("postCheckUrlCallBack");
            if (!TextUtils.isEmpty(postCheckCallBack)) {
                if (this.callback != null) {
                    this.callback.openApiPostCheckUrl(checkUrl, body, JsResponse.create(postCheckCallBack));
                }
            }
            return true;
        }
        //分享-参与激励视频分享检测所需要的广告位的广告状态
        if ("encourageVideoCheck".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Here the ids parameter, not the callback name, gates the call, so a missing
            // checkIdsCallback is still passed on through JsResponse.create.
            String identifyKey = uri.getQueryParameter("ids");
            String checkCallBack = uri.getQueryParameter("checkIdsCallback");
            if (!TextUtils.isEmpty(identifyKey)) {
                if (this.callback != null) {
                    this.callback.openApiEncourageVideoCheck(identifyKey, JsResponse.create(checkCallBack));
                }
            }
            return true;
        }
        //分享-播放激励视频
        if ("encourageVideoPlay".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String identifyKey = uri.getQueryParameter("id");
            String playCallBack = uri.getQueryParameter("playEncourageVideoCallback");
            // Same gating on id for playing; the response name comes from
            // playEncourageVideoCallback.
            if (!TextUtils.isEmpty(identifyKey)) {
                if (this.callback != null) {
                    this.callback.openApiEncourageVideoPlay(identifyKey, JsResponse.create(playCallBack));
                }
            }
            return true;
        }
        //分享-检测所需要的广告位的广告状态
        if ("bannerAdCheck".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Banner check and show are gated on ids, like the video check.
            String identifyKey = uri.getQueryParameter("ids");
            String checkCallBack = uri.getQueryParameter("checkIdsCallback");
            if (!TextUtils.isEmpty(identifyKey)) {
                if (this.callback != null) {
                    this.callback.openApiBannerAdCheck(identifyKey, JsResponse.create(checkCallBack));
                }
            }
            return true;
        }
        //分享-显示所需要的广告位的广告状态
        if ("bannerAdShow".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String identifyKey = uri.getQueryParameter("ids");
            String showCallBack = uri.getQueryParameter("bannerAdShowCallback");
            if (!TextUtils.isEmpty(identifyKey)) {
                if (this.callback != null) {
                    this.callback.openApiBannerAdShow(identifyKey, JsResponse.create(showCallBack));
                }
            }
            return true;
        }
        //分享-隐藏所需要的广告位的广告状态
        if ("bannerAdHide".equals(module)) {
            // Hide sends no acknowledgement and has no gating parameter besides the callback.
            String hideCallBack = uri.getQueryParameter("bannerAdHideCallback");
            if (this.callback != null) {
                this.callback.openApiBannerAdHide(JsResponse.create(hideCallBack));
            }
            return true;
        }
        //UI-关闭当前webview
        if ("closeWebView".equals(module)) {
            // The response for the fragment name goes to the callback, with no acknowledgement
            // sent here.
            if (this.callback != null) {
                this.callback.openApiCloseWebView(JsResponse.create(callback));
            }
            return true;
        }
        //设备-检查app是否安装
        if ("isAppInstalled".equals(module)) {
            // Unlike the app module's variant, no os parameter is checked; result is set to 1 and
            // code is 1 if installed, else -1.
            String pkgName = uri.getQueryParameter("name");
            boolean installed = SystemUtils.isAppInstalled(context, pkgName);
            int code = -1;
            JsResponse response = JsResponse.create(callback);
            response.setResult(1);
            response.putInt("code", installed ? 1 : code);
            sendCallback(webView, response);
            return true;
        }
        //设备-下载并安装app
        if ("downloadAndInstallApp".equals(module)) {
            if (this.callback != null) {
                // The fragment response and, when installCallback is present, a second response go
                // to the callback; otherwise the install response is null.
                JsResponse downResponse = JsResponse.create(callback);
                String downloadCallBack = uri.getQueryParameter("downloadCallback");
                String installCallBack = uri.getQueryParameter("installCallback");
                JsResponse installResponse = null;
                if (!TextUtils.isEmpty(installCallBack)) {
                    installResponse = JsResponse.create(installCallBack);
                }
                this.callback.openApiDownloadAdInstallApp(
                        uri.getQueryParameter("url"),
                        uri.getQueryParameter("packageName"),
                        downResponse,
                        installResponse
                );
            }
            return true;
        }
        //设备-启动app
        if ("openApp".equals(module)) {
            // openApp replies twice: the fragment response with result 1 and the code, then, if
            // openCallback is given, a second response whose result is the code itself.
            JsResponse openResponse = JsResponse.create(callback);
            openResponse.setResult(1);
            String openCallBack = uri.getQueryParameter("openCallback");
            String packageName = uri.getQueryParameter("name");
            // code stays -1 when the name is empty, the package has no launch intent, or starting
            // the activity throws.
            int code = -1;
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    PackageManager pm = context.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        // 非Activity的Context启动Activity需要NEW_TASK
                        if (context instanceof Application) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        code = 1;
                    }
                } catch (Exception e) {
                }
            }
            openResponse.putInt("code", code);
            sendCallback(webView, openResponse);
            if (!TextUtils.isEmpty(openCallBack)) {
                JsResponse finalOpenResponse = JsResponse.create(openCallBack);
                finalOpenResponse.setResult(code);
                sendCallback(webView, finalOpenResponse);
            }
            return true;
        }
        //UI-调用外部浏览器打开
        if ("openWithBrowser".equals(module)) {
            // result is 1 when the browser intent starts, and 0 when url is empty or startActivity
            // throws, such as when no app handles the URL.
            JsResponse openBrowserResponse = JsResponse.create(callback);
            String url = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(openIntent);
                    openBrowserResponse.setResult(1);
                } catch (Exception e) {
                    openBrowserResponse.setResult(0);
                }
            } else {
                openBrowserResponse.setResult(0);
            }
            sendCallback(webView, openBrowserResponse);
            return true;
        }
        // Unmatched openApi actions fall back to the base behaviour.
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Runs before any scheme check. For a host ending in .webhost.example with path
     * /OpenLogin/getToken it looks for a dratetia_acToken cookie; if none is found or its value is
     * empty and a callback is set, the callback handles the URI and the navigation is consumed.
     * Every other case returns false and normal handling continues, so a present token lets the
     * page load.
     */
    private boolean handleOpenLoginToken(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        // endsWith with a leading dot matches subdomains of that host, not the bare domain itself.
        if (host != null && path != null && host.endsWith(".webhost.example")) {
            if ("/OpenLogin/getToken".equals(path)) {
                String acToken = null;
                if (cookies != null) {
                    for (HttpCookie cookie : cookies) {
                        // The first cookie with this name wins; later duplicates are ignored.
                        if ("dratetia_acToken".equals(cookie.getName())) {
                            acToken = cookie.getValue();
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(acToken) && callback != null) {
                    callback.openApiGetToken(uri);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles the statusbar module: change passes the type string through and getHeight asks for
     * the height; both acknowledge first and reply via their own callback names.
     */
    private boolean handleStatusbar(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("change".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String type = uri.getQueryParameter("type");
            String backName = uri.getQueryParameter("changeStatusbarCallBack");
            this.callback.changeStatusBar(type, JsResponse.create(backName));
            return true;
        } else if ("getHeight".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String backName = uri.getQueryParameter("statusbarHeightCallBack");
            this.callback.getStatusBarHeight(JsResponse.create(backName));
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Handles the ui module, the largest group; MissingPermission is suppressed for the vibrator
     * call in the vibration action.
     */
    @SuppressLint("MissingPermission")
    private boolean handleUi(String module, final WebView webView, String callback, Uri uri, String originUrl) {
        if ("shareMessage".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String to = uri.getQueryParameter("to") == null ? "" : uri.getQueryParameter("to");
            String shareCallBack = uri.getQueryParameter("shareCallBackName") == null ? "" : uri.getQueryParameter("shareCallBackName");
            // shareMessage runs page script rather than a callback: both values go through
            // escapeJsString before landing in single-quoted literals, so characters such as ' or
            // \ become unicode escapes and cannot end the literal.
            CLWebView.executeScript(webView, "window.__CL__JSBridge.doShare('" + escapeJsString(shareCallBack) + "','" + escapeJsString(to) + "');");
            return true;
        } else if ("openWithBrowser".equals(module)) {
            String urlstring = uri.getQueryParameter("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstring));
            // Checks for a handler first so startActivity can't throw; with none, a short toast is
            // shown. The acknowledgement is sent in both cases.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到浏览器程序", Toast.LENGTH_SHORT).show();
            }
            sendCallback(webView, JsResponse.create(callback));
            return true;
        } else if ("openInnerBrowser".equals(module)) {
            // openInnerBrowser sends no acknowledgement; the callback gets the response for the
            // fragment name, and an empty url consumes the request silently.
            if (this.callback == null) {
                return true;
            }

            String openUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(openUrl)) {
                this.callback.openInnerBrowser(openUrl, JsResponse.create(callback));
            }
            return true;
        } else if ("refresh".equals(module)) {
            // Reloads with no reply of any kind.
            webView.reload();
            return true;
        } else if ("bindWeixin".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String bindCallbackId = uri.getQueryParameter("bindCallBackName");
            // Without bindCallBackName the binding is not started.
            if (!TextUtils.isEmpty(bindCallbackId)) {
                this.callback.bindWeixin(JsResponse.create(bindCallbackId));
            }
            return true;
        } else if ("bindPhone".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String bindCallbackId = uri.getQueryParameter("bindCallBackName");
            if (!TextUtils.isEmpty(bindCallbackId)) {
                this.callback.bindPhone(JsResponse.create(bindCallbackId));
            }
            return true;
        } else if ("scanQRCode".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            String scanCallBackId = uri.getQueryParameter("scanCallBackName");
            // Without scanCallBackName no scan is started.
            if (!TextUtils.isEmpty(scanCallBackId)) {
                this.callback.scanQRCode(JsResponse.create(scanCallBackId));
            }
            return true;
        } else if ("copy".equals(module)) {
            String msg = uri.getQueryParameter("text");
            // 得到剪贴板管理器
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(msg);
            } else {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("ClWebView", msg));
            }

            //直接回调
            JsResponse response = JsResponse.create(callback);
            // Replies code 1 without checking that the copy took effect.
            response.putInt("code", 1);
            sendCallback(webView, response);
            return true;
        } else if ("showTitleBar".equals(module)) {
            if (this.callback != null) {
                // Show and hide pass true or false with the fragment response, sending no
                // acknowledgement here.
                this.callback.handleTitleBar(true, JsResponse.create(callback));
            }
            return true;
        } else if ("hideTitleBar".equals(module)) {
            if (this.callback != null) {
                this.callback.handleTitleBar(false, JsResponse.create(callback));
            }
            return true;
        } else if ("vibration".equals(module)) {
            long activeTime = 200;
            // Pattern {0, 200}: no delay, then 200 ms of vibration; repeat index -1 plays it once.
            vibrator.vibrate(new long[]{0L, activeTime}, -1);
            return true;
        } else if ("shakeItOff".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            //摇一摇的问题解决方案，由在h5侧定义回调的方法名，传递过来，则返回shake action的时候，直接调用就可以了
            String jsCallback = uri.getQueryParameter("shakeCallbackName");
            // The shake result goes to the page-chosen shakeCallbackName, held in this response
            // for the listener.
            JsResponse response = JsResponse.create(jsCallback);

            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            // Each request registers a new ShakeListener on the accelerometer at game rate,
            // handing it the sensor manager, vibrator and response.
            this.sensorManager.registerListener(new ShakeListener(webView, this.sensorManager, this.vibrator, response), this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            return true;
        } else if ("pullRefresh".equals(module)) {
            if (this.callback == null) {
                return true;
            }
            sendCallback(webView, JsResponse.create(callback));

            // getBooleanQueryParameter gives false when isRefresh is absent or is "false" or "0";
            // any other value gives true.
            boolean isRefresh = uri.getBooleanQueryParameter("isRefresh", false);
            String onRefreshCallback = uri.getQueryParameter("onRefreshCallback");
            this.callback.pullToRefresh(isRefresh, JsResponse.create(onRefreshCallback));
            return true;
        } else if ("datepicker".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String minDate = uri.getQueryParameter("minDate");
            String maxDate = uri.getQueryParameter("maxDate");
            String curDate = uri.getQueryParameter("curDate");
            // curDate in yyyy-MM-dd sets the dialog's initial date through the Calendar.
            long selectTime = TimeUtils.parseMillis(curDate, "yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectTime);

            final JsResponse response = JsResponse.create(uri.getQueryParameter("pickCallbackName"));
            DatePickerDialog dialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker d, int year, int month, int dayOfMonth) {
                            response.setResult(1);
                            // DatePicker months are 0-based, hence month + 1; parts are not
                            // zero-padded, so month index 2 and day 7 end in -3-7.
                            response.putString("date", year + "-" + (month + 1) + "-" + dayOfMonth);
                            response.putInt("code", 1);
                            sendCallback(webView, response);
                        }
                    },
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            // Min and max use the same date pattern and are applied before the dialog is shown.
            dialog.getDatePicker().setMinDate(TimeUtils.parseMillis(minDate, "yyyy-MM-dd"));
            dialog.getDatePicker().setMaxDate(TimeUtils.parseMillis(maxDate, "yyyy-MM-dd"));
            dialog.show();
            return true;
        } else if ("timepicker".equals(module)) {
            // timepicker sends no acknowledgement; only pickCallbackName gets the picked time.
            String minTime = uri.getQueryParameter("minTime");
            String maxTime = uri.getQueryParameter("maxTime");
            String curTime = uri.getQueryParameter("curTime");
            String pickCallbackName = uri.getQueryParameter("pickCallbackName");
            long selectTime = TimeUtils.parseMillis(curTime, "HH:mm");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(selectTime);
            final JsResponse response = JsResponse.create(pickCallbackName);
            TimePickerWrapper dialog = new TimePickerWrapper(context,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            response.setResult(1);
                            // The time is stored under the key date as hour:minute without
                            // padding, so 9 and 5 give 9:5.
                            response.putString("date", hour + ":" + minute);
                            response.putInt("code", 1);
                            sendCallback(webView, response);
                        }
                    },
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    true);
            // The Calendar is reused to split minTime and then maxTime into hour and minute for
            // the wrapper's limits.
            c.setTimeInMillis(TimeUtils.parseMillis(minTime, "HH:mm"));
            dialog.setMinTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            c.setTimeInMillis(TimeUtils.parseMillis(maxTime, "HH:mm"));
            dialog.setMaxTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            dialog.show();
            return true;
        } else if ("setTitle".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // The title goes through as given, null if absent.
            String title = uri.getQueryParameter("title");
            if (this.callback != null) {
                this.callback.uiSetTitle(title);
            }
            return true;
        } else if ("setTitleBarMenu".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String btnTitle = uri.getQueryParameter("btnTitle");
            String btnImg = uri.getQueryParameter("btnImg");
            String callbackFun = uri.getQueryParameter("callbackFun");
            String callbackName = uri.getQueryParameter("clickCallback");
            JsResponse jsResponse = null;
            // The click response exists only when clickCallback is present and is flagged finished
            // before being handed over; callbackFun is passed as a separate raw string.
            if (!TextUtils.isEmpty(callbackName)) {
                jsResponse = JsResponse.create(callbackName);
            }
            if (jsResponse != null) {
                jsResponse.finished = true;
            }
            if (this.callback != null) {
                this.callback.uiSetTitleBarMenu(btnTitle, btnImg, callbackFun, jsResponse);
            }
            return true;
        } else if ("scanCarNo".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String needUpload = uri.getQueryParameter("needUpload");
            // needUpload is passed as its raw string.
            String scanCallBackName = uri.getQueryParameter("scanCallBackName");
            if (this.callback != null) {
                this.callback.onScanCarNo(needUpload, JsResponse.create(scanCallBackName));
            }
            return true;
        } else if ("selectCarType".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String typeCallbackName = uri.getQueryParameter("carTypeCallBackName");
            if (this.callback != null) {
                this.callback.uiSelectCarType(JsResponse.create(typeCallbackName));
            }
            return true;
        } else if ("selectCarStyle".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String categoryId = uri.getQueryParameter("categoryId");
            // categoryId goes through unparsed with the carStyleCallBackName response.
            String styleCallbackName = uri.getQueryParameter("carStyleCallBackName");
            if (this.callback != null) {
                this.callback.uiSelectCarStyle(categoryId, JsResponse.create(styleCallbackName));
            }
            return true;
        } else if ("openWithWechatBrowser".equalsIgnoreCase(module)) {
            sendCallback(webView, JsResponse.create(callback));

            String openURL = uri.getQueryParameter("url");
            String openCallBack = uri.getQueryParameter("openCallBack");
            if (this.callback != null) {
                this.callback.openWithWechatBrowser(openURL, JsResponse.create(openCallBack));
            }
            return true;
        } else if ("getQuestions".equalsIgnoreCase(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // Query names differ from the variables: mode goes in as mold, number as num and cert
            // as cart; this action is also matched case-insensitively.
            String mold = uri.getQueryParameter("mode");
            String num = uri.getQueryParameter("number");
            String course = uri.getQueryParameter("course");
            String cart = uri.getQueryParameter("cert");
            String questionCallBackName = uri.getQueryParameter("getQuestionCallbackName");
            if (this.callback != null) {
                this.callback.kjzGetQuestion(mold, num, course, cart, JsResponse.create(questionCallBackName));
            }
            return true;
        } else if ("gamePlayResult".equals(module)) {
            sendCallback(webView, JsResponse.create(callback));

            // The id and the three reward texts are passed as raw strings, possibly null.
            String playId = uri.getQueryParameter("id");
            String rewardContent = uri.getQueryParameter("rewardContent");
            String rewardTitle = uri.getQueryParameter("rewardTitle");
            String rewardDescription = uri.getQueryParameter("rewardDescription");
            String gamePlayResultCallback = uri.getQueryParameter("gamePlayResultCallback");
            if (this.callback != null) {
                this.callback.showGamePlayResult(playId, rewardContent, rewardTitle, rewardDescription, JsResponse.create(gamePlayResultCallback));
            }
            return true;
        }
        // Unmatched ui actions fall back to the base behaviour.
        return super.shouldOverrideUrlLoading(webView, originUrl);
    }

    /**
     * Keeps ASCII letters, digits, underscore, dot, hyphen and space, and turns every other UTF-16
     * unit into a backslash escape with four lowercase hex digits, so a single quote becomes the
     * escape for 0027 and a character outside the BMP becomes two escapes, one per surrogate.
     * value must not be null; shareMessage replaces missing parameters with empty strings first.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '_' || ch == '.' || ch == '-' || ch == ' ') {
                sb.append(ch);
            } else {
                // %04x pads to four hex digits, so a newline, 0x0a, is written as 000a after the
                // escape prefix.
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * Swaps the list reference; later bridge loads and token checks use the new list.
     */
    public void setCookies(List<HttpCookie> cookies) {
        this.cookies = cookies;
    }

    /**
     * May be set to null, which turns most delegated actions into silent no-ops.
     */
    public void setCallback(CLWebView.JsBridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        LogUtils.d("onPageFinished");
        // Marks that a page has finished; the flag is later handed to the callback's URL override.
        pageFinished = true;
        // Flushes WebView cookies to storage after each page load.
        CookieSyncManager.getInstance().sync();
        // 施加JS的初始化工作，切勿删除
        if (webView != null) {
            if (webView instanceof CLWebView) {
                CLWebView u = (CLWebView) webView;
                u.notifyPageStatus(webView);
            }
            // Runs on every finished page, whether or not the view is a CLWebView.
            CLWebView.executeScript(webView, "window.__CL__JSBridge.init();");

            // removeJavascriptInterface exists from API 11; these three names are removed after
            // each load.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }
        if (callback != null) {
            callback.onPageFinished(webView, url);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        LogUtils.d("onPageStarted: " + url);

        // Lets a CLWebView update its page status before the load begins.
        if (webView instanceof CLWebView) {
            CLWebView u = (CLWebView) webView;
            u.notifyPageStatus(webView);
        }
        // Cookies are synced before a bridge page starts loading so its requests carry them.
        if (JsBridgeHelper.isBridgeUrl(url)) {
            JsBridgeHelper.syncCookies(url, cookies);
        }
        if (callback != null) {
            callback.onPageStarted(webView, url, bitmap);
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The base handler runs first, then the error is forwarded to the callback.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With a callback, it alone decides whether to proceed or cancel via the handler; without
        // one the load is cancelled.
        if (callback != null) {
            callback.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null response from the callback means no interception, so the base implementation
        // decides.
        if (callback != null) {
            WebResourceResponse response = callback.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (callback != null) {
            WebResourceResponse response = callback.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Order matters: token diversion first, then the bridge scheme, then mailto, tel and sms, then
     * the callback's URL rewrite, and last the bridge-page bookkeeping before the WebView loads
     * the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
        // A null URL can't be parsed, so it goes straight to the base handler.
        if (originUrl == null) {
            return super.shouldOverrideUrlLoading(view, originUrl);
        }
        LogUtils.d("shouldOverrideUrlLoading:" + originUrl);
        Uri uri = Uri.parse(originUrl);

        //优先处理开放登录获取token的请求
        if (handleOpenLoginToken(uri)) {
            return true;
        }

        //1.处理JSBridge的标准协议
        if ("dratetiaJSBridge".equalsIgnoreCase(uri.getScheme())) {
            // A bridge-scheme URL is acted on only if JsBridgeHelper accepts the URI itself or the
            // page currently loaded is a bridge URL; otherwise it goes to the base handler
            // unhandled.
            if (!JsBridgeHelper.isJsBridgeUri(uri) && !JsBridgeHelper.isBridgeUrl(view.getUrl())) {
                return super.shouldOverrideUrlLoading(view, originUrl);
            }

            // For a bridge URL with host ui, path /copy and fragment ack1, module is ui, action
            // copy and callback ack1; with a deeper path only the final segment becomes the
            // action.
            String module = uri.getHost();
            String action = uri.getLastPathSegment();
            String callback = uri.getFragment();

            if ("ui".equals(module)) {
                return handleUi(action, view, callback, uri, originUrl);
            } else if ("app".equals(module)) {
                return handleApp(action, view, callback, uri, originUrl);
            } else if ("data".equals(module)) {
                return handleData(action, view, callback, uri, originUrl);
            } else if ("device".equals(module)) {
                return handleDevice(action, view, callback, uri, originUrl);
            } else if ("face".equals(module)) {
                return handleFace(action, view, callback, uri, originUrl);
            } else if ("addressBook".equals(module)) {
                // addressBook handles upload and people; both acknowledge, then pass their own
                // callback names on.
                if ("upload".equals(action)) {
                    sendCallback(view, JsResponse.create(callback));

                    String uploadCallback = uri.getQueryParameter("uploadCallBack");
                    if (this.callback != null) {
                        this.callback.uploadAddressBook(JsResponse.create(uploadCallback));
                    }
                    return true;
                } else if ("people".equals(action)) {
                    sendCallback(view, JsResponse.create(callback));

                    String addressBookCallBack = uri.getQueryParameter("addressBookCallBackName");
                    if (this.callback != null) {
                        this.callback.choseAddressBookPeople(JsResponse.create(addressBookCallBack));
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, originUrl);
            } else if ("upload".equals(module)) {
                // upload actions send no acknowledgement; an unknown upload action falls through
                // to the final return true and is consumed silently.
                if ("deviceInfo".equals(action)) {
                    String deviceInfoCallBack = uri.getQueryParameter("deviceInfoCallBackName");
                    if (this.callback != null) {
                        this.callback.uploadDataDeviceInfo(JsResponse.create(deviceInfoCallBack));
                    }
                    return true;
                } else if ("callRecords".equals(action)) {
                    String callRecordsCallBack = uri.getQueryParameter("callRecordsCallBackName");
                    if (this.callback != null) {
                        this.callback.uploadDataCallRecords(JsResponse.create(callRecordsCallBack));
                    }
                    return true;
                }
            } else if ("openApi".equals(module)) {
                return handleOpenApi(action, view, callback, uri, originUrl);
            } else if ("impower".equals(module)) {
                if ("kjzBindWeixin".equals(action)) {
                    // The single known impower action acknowledges only when a callback is set;
                    // other impower actions are consumed silently.
                    if (this.callback != null) {
                        sendCallback(view, JsResponse.create(callback));

                        String bindCallbackId = uri.getQueryParameter("bindCallBackName");
                        if (!TextUtils.isEmpty(bindCallbackId)) {
                            this.callback.kjzBindWeixin(JsResponse.create(bindCallbackId));
                        }
                    }
                    return true;
                }
            } else if ("localNotification".equals(module)) {
                return handleLocalNotification(action, view, callback, uri, originUrl);
            } else if ("temp".equals(module)) {
                if ("parameter".equals(action)) {
                    // temp/parameter sends the acknowledgement, then a second response carrying
                    // tempValue from the CLWebView's temporary storage.
                    sendCallback(view, JsResponse.create(callback));

                    JsResponse jsResponse = JsResponse.create(uri.getQueryParameter("tempParameterCallBack"));
                    String value;

                    if (view instanceof CLWebView) {
                        value = ((CLWebView) view).getStorageTmpValue();
                        jsResponse.putString("tempValue", value);
                    }
                    sendCallback(view, jsResponse);
                    return true;
                }
            } else if ("statusbar".equals(module)) {
                return handleStatusbar(action, view, callback, uri, originUrl);
            } else if ("notification".equals(module)) {
                return handleNotification(action, view, callback, uri, originUrl);
            } else {
                // Unknown modules go to the callback's unhandledAction and are consumed either
                // way.
                if (this.callback != null) {
                    this.callback.unhandledAction(uri);
                }
                return true;
            }
            // Reached by unknown actions of upload, impower and temp, which are consumed without
            // any reply.
            return true;
        } else if ("mailto".equals(uri.getScheme())) {
            // The mailto URL fills recipient, body, subject and CC of an ACTION_SEND intent typed
            // message/rfc822, so mail apps are the ones offered.
            MailTo mailTo = MailTo.parse(originUrl);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            i.setType("message/rfc822");
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
            } else {
                Toast.makeText(context, "没有找到邮件程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if ("tel".equals(uri.getScheme())) {
            // ACTION_DIAL opens the dialer with the number filled in and places no call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(originUrl));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到电话程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if ("sms".equals(uri.getScheme())) {
            // ACTION_SENDTO with the sms URI opens a messaging app addressed to the number.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(originUrl));
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
            } else {
                Toast.makeText(context, "没有找到短信程序", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Any other URL may be rewritten by the callback; a null or empty result consumes the
        // navigation, otherwise the returned URL replaces originUrl.
        if (callback != null) {
            originUrl = callback.shouldOverrideUrlLoading(view, originUrl, pageFinished);
            if (TextUtils.isEmpty(originUrl)) {
                return true;
            }
        }
        // Bridge-page URLs are recorded on the CLWebView and get cookies synced before loading;
        // recordUrl receives the uri parsed before any rewrite.
        if (JsBridgeHelper.isBridgeUrl(originUrl)) {
            if (view instanceof CLWebView) {
                CLWebView u = (CLWebView) view;
                u.recordUrl(uri);
            }
            JsBridgeHelper.syncCookies(originUrl, cookies);
        }
        // The default WebViewClient implementation returns false, so the WebView loads the URL
        // itself.
        return super.shouldOverrideUrlLoading(view, originUrl);
    }
}

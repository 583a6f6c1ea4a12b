package com.dratetia.support.clwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.HttpCookie;
import java.util.List;

/**
 * The app's WebView with the JS bridge: its client answers dratetiaJSBridge:// calls from the page
 * and hands what the app must do to the {@link JsBridgeCallback} its host sets.
 */
public class CLWebView extends WebView {

    private final JsBridgeWebViewClient client;
    private OnPageStatusListener pageStatusListener;
    private Uri recordedUrl;
    private String storageTmpValue;

    public CLWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        client = new JsBridgeWebViewClient(context);
        setWebViewClient(client);
    }

    public static void executeScript(WebView webView, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /** Calls the page's function named by the response with the response as its argument. */
    public void sendResponse(JsResponse response) {
        if (response == null || TextUtils.isEmpty(response.callbackName)) {
            return;
        }
        executeScript(this, response.callbackName + "(" + response.toJson() + ");");
    }

    public void setJsBridgeCallback(JsBridgeCallback callback) {
        client.setCallback(callback);
    }

    public void setCookies(List<HttpCookie> cookies) {
        client.setCookies(cookies);
    }

    public void setOnPageStatusListener(OnPageStatusListener listener) {
        pageStatusListener = listener;
    }

    /** Told when a page starts or finishes loading. */
    public void notifyPageStatus(WebView view) {
        if (pageStatusListener != null) {
            pageStatusListener.onPageStatus(view);
        }
    }

    /** The last bridge page the page navigated to. */
    public void recordUrl(Uri uri) {
        recordedUrl = uri;
    }

    public Uri getRecordedUrl() {
        return recordedUrl;
    }

    /** The temporary value the page reads with temp/parameter. */
    public String getStorageTmpValue() {
        return storageTmpValue;
    }

    public void setStorageTmpValue(String value) {
        storageTmpValue = value;
    }

    public interface OnPageStatusListener {
        void onPageStatus(WebView view);
    }

    /** What the host does for the page's bridge calls that need the app. */
    public interface JsBridgeCallback {
        void login(String tjFrom, JsResponse response);

        void passiveLogin(String tjFrom, String mainColor, JsResponse response);

        void closeWebView(JsResponse response);

        void pay(String price, String orderNum, String channels, String callbackUrl, JsResponse response);

        void analytics(String eventId, String label);

        void showCarGuardianDialogWithAd(String url, String content, String checkTitle, String checkTitleColor, String checkBackGroundColor, JsResponse response);

        void showCustomGuardianDialogWithAd(String param, JsResponse showResponse, JsResponse clickResponse);

        void hadBoundPhone(JsResponse response);

        void verifyToken(JsResponse response);

        void addCalendar(String identifier, String title, String location, String url, String startDate, String endDate, boolean isLoop, JsResponse response);

        void containCalendar(String identifier, JsResponse response);

        void removeCalendar(String identifier, JsResponse response);

        void chooseImage(int type, JsResponse response);

        void getLocation(JsResponse response);

        void takeCertificatePicture(int type, int isFront, JsResponse response);

        void facePlusPlusLicense(JsResponse response);

        void facePlusPlusBank(String tid, String isConfirm, JsResponse response);

        void facePlusPlusIdCard(String tid, String side, JsResponse response);

        void facePlusPlusLive(String tid, String idcardTid, String action, String timeout, JsResponse response);

        void openApiIsLogin(JsResponse response);

        void openApiLogin(JsResponse response);

        void openApiAuthorize(String appId, JsResponse response);

        void openApiGetOpenID(String appId, JsResponse response);

        void openApiPostCheckUrl(String url, String body, JsResponse response);

        void openApiEncourageVideoCheck(String ids, JsResponse response);

        void openApiEncourageVideoPlay(String id, JsResponse response);

        void openApiBannerAdCheck(String ids, JsResponse response);

        void openApiBannerAdShow(String ids, JsResponse response);

        void openApiBannerAdHide(JsResponse response);

        void openApiCloseWebView(JsResponse response);

        void openApiDownloadAdInstallApp(String url, String packageName, JsResponse downloadResponse, JsResponse installResponse);

        void openApiGetToken(Uri uri);

        void changeStatusBar(String type, JsResponse response);

        void getStatusBarHeight(JsResponse response);

        void openInnerBrowser(String url, JsResponse response);

        void bindWeixin(JsResponse response);

        void bindPhone(JsResponse response);

        void scanQRCode(JsResponse response);

        void handleTitleBar(boolean show, JsResponse response);

        void pullToRefresh(boolean isRefresh, JsResponse response);

        void uiSetTitle(String title);

        void uiSetTitleBarMenu(String btnTitle, String btnImg, String callbackFun, JsResponse response);

        void onScanCarNo(String needUpload, JsResponse response);

        void uiSelectCarType(JsResponse response);

        void uiSelectCarStyle(String categoryId, JsResponse response);

        void openWithWechatBrowser(String url, JsResponse response);

        void kjzGetQuestion(String mode, String number, String course, String cert, JsResponse response);

        void showGamePlayResult(String id, String rewardContent, String rewardTitle, String rewardDescription, JsResponse response);

        void uploadAddressBook(JsResponse response);

        void choseAddressBookPeople(JsResponse response);

        void uploadDataDeviceInfo(JsResponse response);

        void uploadDataCallRecords(JsResponse response);

        void kjzBindWeixin(JsResponse response);

        void unhandledAction(Uri uri);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        /** The URL to go on loading, or empty when the host has taken it. */
        String shouldOverrideUrlLoading(WebView view, String url, boolean pageFinished);
    }
}

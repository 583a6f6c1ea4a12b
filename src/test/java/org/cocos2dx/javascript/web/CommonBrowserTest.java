package org.cocos2dx.javascript.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import account.sdk.core.auth.token.AccessTokenStore;

import com.dratetia.support.clutils.utils.HashUtils;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.host.StandInSetting;
import com.dratetia.support.photomaster.CLPMTakePhotoActivity;
import com.google.gson.JsonParser;

import org.cocos2dx.javascript.LauncherActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.ui.UpdateUserPhoneActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import standin.StandInServer;

/** The in-app browser opened from the launcher on the stand-in server's bridge page. */
@RunWith(RobolectricTestRunner.class)
public class CommonBrowserTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start();
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        server.stop();
    }

    /** Clicks the launcher's browser entry and shows the browser it starts. */
    private static CLWebView openFromLauncher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.launcher_browser).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), intent.getComponent().getClassName());
        CommonBrowserActivity browser = Robolectric.buildActivity(CommonBrowserActivity.class, intent).setup().get();
        return find((ViewGroup) browser.getSupportFragmentManager().findFragmentById(R.id.activity_basic_fragment_container).getView());
    }

    private static CLWebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            CLWebView found = group.getChildAt(i) instanceof CLWebView ? (CLWebView) group.getChildAt(i)
                    : group.getChildAt(i) instanceof ViewGroup ? find((ViewGroup) group.getChildAt(i)) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The bridge calls on the page the browser shows, as the page's links give them. */
    private static List<String> bridgeCalls(WebView webView) throws IOException {
        Matcher matcher = Pattern.compile("href=\"(dratetiaJSBridge://[^\"]+)\"").matcher(read(webView.getUrl()));
        List<String> calls = new ArrayList<>();
        while (matcher.find()) {
            calls.add(matcher.group(1));
        }
        return calls;
    }

    private static String call(List<String> calls, String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        throw new AssertionError("no " + prefix + " on the page");
    }

    /** Follows the page's link starting with prefix and waits for the page's function callback to be called. */
    private static String click(CLWebView webView, String prefix, String callback) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, call(bridgeCalls(webView), prefix)));
        long deadline = System.currentTimeMillis() + 20000;
        while (!String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith(callback + "(") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void opensStandInPageWithSystemParameters() throws IOException {
        String url = Uri.parse(openFromLauncher().getUrl()).toString();
        assertTrue(url, url.startsWith(server.url() + "web/bridge.html?"));
        Uri uri = Uri.parse(url);
        assertEquals("KPintu", uri.getQueryParameter("app"));
        assertEquals("Android", uri.getQueryParameter("os"));
        assertNotNull(uri.getQueryParameter("openUDID"));
        assertTrue(read(url).contains("<li>openUDID: " + uri.getQueryParameter("openUDID") + "</li>"));
    }

    @Test
    public void copyAndFetchAnswerThePageCallback() throws Exception {
        CLWebView webView = openFromLauncher();
        ShadowWebView shadow = shadowOf(webView);
        List<String> calls = bridgeCalls(webView);

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, call(calls, "dratetiaJSBridge://ui/copy")));
        assertEquals("onCopy({result:1,data:{code:1}});", shadow.getLastEvaluatedJavascript());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("KPintu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, call(calls, "dratetiaJSBridge://app/fetch")));
        long deadline = System.currentTimeMillis() + 10000;
        while (!shadow.getLastEvaluatedJavascript().startsWith("onFetch(") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("onFetch({result:1,data:{body:\"{\\\"id\\\":\\\"1\\\",\\\"title\\\":\\\"新版上线\\\","
                + "\\\"content\\\":\\\"活动页已接入应用内浏览器。\\\"}\"}});", shadow.getLastEvaluatedJavascript());

        // A body of several lines comes back as one string literal holding the same text.
        String page = server.url() + "web/index.html";
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "dratetiaJSBridge://app/fetch?url=" + Uri.encode(page) + "&fetchCallbackName=onPage#onCalled");
        deadline = System.currentTimeMillis() + 10000;
        while (!shadow.getLastEvaluatedJavascript().startsWith("onPage(") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("onPage({result:1,data:{body:\"") && answer.endsWith("\"}});"));
        String literal = answer.substring("onPage({result:1,data:{body:".length(), answer.length() - "}});".length());
        assertFalse(literal.contains("\n") || literal.contains("\r"));
        assertEquals(read(page), JsonParser.parseString(literal).getAsString());
    }

    @Test
    public void fetchErrorAnswersTheCallbackWithMinusOne() throws Exception {
        CLWebView webView = openFromLauncher();
        ShadowWebView shadow = shadowOf(webView);
        String missing = Uri.encode(server.url() + "web/api/notice");
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "dratetiaJSBridge://app/fetch?url=" + missing + "&params=%7B%22id%22%3A%229%22%7D&fetchCallbackName=onFetch#onCalled");
        long deadline = System.currentTimeMillis() + 10000;
        while (!shadow.getLastEvaluatedJavascript().startsWith("onFetch(") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("onFetch({result:-1});", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void unknownModuleReachesUnhandledAction() {
        CLWebView webView = openFromLauncher();
        List<Uri> unhandled = new ArrayList<>();
        webView.setJsBridgeCallback((CLWebView.JsBridgeCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CLWebView.JsBridgeCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("unhandledAction")) {
                        unhandled.add((Uri) args[0]);
                    }
                    return null;
                }));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "dratetiaJSBridge://wallet/balance#onBalance"));
        assertEquals(1, unhandled.size());
        assertEquals("wallet", unhandled.get(0).getHost());
    }

    @Test
    public void webviewOpenSchemeOpensTheBrowser() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String page = server.url() + "web/index.html";
        CommonBrowserActivity.enter(launcher, "KPintu://webview/open?url=" + Uri.encode(page));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra("news_url"));
        // The address arrives decoded once: a '%' or '+' in it stays as it is.
        String discount = page + "?d=100%&q=a+b";
        CommonBrowserActivity.enter(launcher, "KPintu://webview/open?url=" + Uri.encode(discount));
        assertEquals(discount, shadowOf(launcher).getNextStartedActivity().getStringExtra("news_url"));
    }

    @Test
    public void boundPhoneLinkBindsTheNumberEntered() throws Exception {
        CLWebView webView = openFromLauncher();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "KPintu://bound/phone"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UpdateUserPhoneActivity screen = Robolectric.buildActivity(UpdateUserPhoneActivity.class, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("13800000000");
        form.getChildAt(1).performClick();

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "dratetiaJSBridge://data/hadBoundPhone#onBound"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onBound({result:1});", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void statusBarHeightAndPayAnswerThePage() throws Exception {
        CLWebView webView = openFromLauncher();
        assertEquals("onStatusBarHeight({result:1,data:{height:24}});", click(webView, "dratetiaJSBridge://statusbar/getHeight", "onStatusBarHeight"));
        // The payment service is a stand-in: nothing is ever paid.
        assertEquals("onPay({result:0,message:\"未支付\"});", click(webView, "dratetiaJSBridge://app/pay", "onPay"));
    }

    @Test
    public void loginStoresTheTokenTheApiLayerSends() throws Exception {
        CLWebView webView = openFromLauncher();
        assertEquals("onIsLogin({result:1,data:{isLogin:0}});", click(webView, "dratetiaJSBridge://openApi/isLogin", "onIsLogin"));
        assertEquals("onLogin({result:1});", click(webView, "dratetiaJSBridge://openApi/login", "onLogin"));
        String token = AccessTokenStore.getToken(RuntimeEnvironment.getApplication());
        assertFalse(token.isEmpty());
        assertEquals(token, ApiHelper.fillSystemParam(HttpUrl.get(server.url()).newBuilder()).build().queryParameter("ac_token"));
        assertEquals("onIsLogin({result:1,data:{isLogin:1}});", click(webView, "dratetiaJSBridge://openApi/isLogin", "onIsLogin"));
    }

    @Test
    public void getTokenLinkLoadsWithTheSignedInTokenCookie() throws Exception {
        CLWebView webView = openFromLauncher();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.webhost.example/OpenLogin/getToken?app=KPintu"));
        String token = AccessTokenStore.getToken(RuntimeEnvironment.getApplication());
        assertFalse(token.isEmpty());
        String link = webView.getUrl();
        assertEquals(server.url() + "OpenLogin/getToken?app=KPintu", link);
        // The WebView sends the request with the cookies its store holds for the link.
        URLConnection request = new URL(link).openConnection();
        request.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(link));
        try (InputStream in = request.getInputStream()) {
            assertEquals("<p>dratetia_acToken=" + token + "</p>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void downloadAndInstallAppAnswersWhenTheAppIsDownloaded() throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL(server.url() + "download/files/game.apk").openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(new byte[50_000]);
        }
        assertEquals(200, upload.getResponseCode());
        CLWebView webView = openFromLauncher();
        String installed = click(webView, "dratetiaJSBridge://openApi/downloadAndInstallApp", "onInstalled");
        assertEquals("onInstalled({result:1});", installed);
    }

    @Test
    public void stylesheetIsServedThroughTheDiskCache() throws Exception {
        CLWebView webView = openFromLauncher();
        String url = server.url() + "web/bridge.css";
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, url);
        assertEquals("text/css", response.getMimeType());
        assertEquals(read(url), new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "webviewcache");
        assertTrue(new File(cache, HashUtils.hashString(url) + ".1").exists());
    }

    @Test
    public void chosenPhotoFromThePickerReachesThePage() throws Exception {
        CLWebView webView = openFromLauncher();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call(bridgeCalls(webView), "dratetiaJSBridge://device/chooseImage")));
        CommonBrowserActivity browser = (CommonBrowserActivity) webView.getContext();
        Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(CLPMTakePhotoActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(browser).receiveResult(picker, 2222, new Intent().putStringArrayListExtra("photoData", new ArrayList<>(List.of("/photos/a.jpg"))));
        assertEquals("onChooseImage({result:1,data:{paths:\"/photos/a.jpg\",count:1}});", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void rewardVideoCheckAndBannerShowAnswerThePage() throws Exception {
        CLWebView webView = openFromLauncher();
        assertEquals("onVideoCheck({result:1,data:{id:\"103\"}});", click(webView, "dratetiaJSBridge://openApi/encourageVideoCheck", "onVideoCheck"));
        assertEquals("onBannerShow({result:1});", click(webView, "dratetiaJSBridge://openApi/bannerAdShow", "onBannerShow"));
    }
}

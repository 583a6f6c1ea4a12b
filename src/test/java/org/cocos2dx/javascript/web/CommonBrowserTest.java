package org.cocos2dx.javascript.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.host.StandInSetting;

import org.cocos2dx.javascript.LauncherActivity;
import org.cocos2dx.javascript.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        return (CLWebView) browser.getSupportFragmentManager().findFragmentById(R.id.activity_basic_fragment_container).getView();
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
    }
}

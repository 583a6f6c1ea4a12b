package org.cocos2dx.javascript.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.host.StandInSetting;

import org.cocos2dx.javascript.event.BrowserEvent;
import org.cocos2dx.javascript.event.LoginEvent;

/**
 * The page of CommonBrowserActivity: a CLWebView showing the "news_url" argument with the app's
 * system parameters added (WebViewHelper). Back goes back in the page's history first.
 */
public class CommonBrowserFragment extends Fragment implements CommonBrowserActivity.ActivityListener {

    private final BrowserEventSubscriber subscriber = new BrowserEventSubscriber();
    private CLWebView webView;

    public static CommonBrowserFragment instance(Bundle args) {
        CommonBrowserFragment fragment = new CommonBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber.register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new CLWebView(inflater.getContext());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).getToolbar().setTitle(title);
                }
            }
        });
        loadPage();
        return webView;
    }

    /** Loads the page with fresh system parameters; on the stand-in server when that is set. */
    private void loadPage() {
        String url = getArguments() == null ? null : getArguments().getString("news_url");
        if (url != null) {
            webView.loadUrl(StandInSetting.route(WebViewHelper.urlFillSystemParam(getContext(), url)));
        }
    }

    void onBrowserEvent(BrowserEvent event) {
        CLWebView.executeScript(webView, event.getScript());
    }

    /** A login or logout changes the token the page gets, so the page is loaded again. */
    void onLoginEvent(LoginEvent event) {
        if (webView != null) {
            loadPage();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        subscriber.unregister();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

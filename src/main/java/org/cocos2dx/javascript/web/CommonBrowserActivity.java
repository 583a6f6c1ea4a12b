/*
 * Hosts a CommonBrowserFragment that shows the URL held in the "news_url" extra. The enter methods
 * strip a "url:" prefix and hand non-http URLs to SchemeDispatcher; they start this activity only
 * when the dispatcher did not consume the URL. init styles the status bar and toolbar from the
 * URL, then attaches the fragment with the intent extras. Back presses go to the fragment first
 * through ActivityListener.
 */
package org.cocos2dx.javascript.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.support.clutils.util.StatusBarUtils;

import org.cocos2dx.javascript.R;

/**
 * 通用webview Activity
 *
 */
public class CommonBrowserActivity extends BaseActivity {

    /**
     * Set in init to the fragment. onBackPressed dereferences it, so init must have run before any
     * back press.
     */
    private ActivityListener mActivityListener;

    /**
     * Wraps the url in an intent under "news_url". The three-argument enter then checks and
     * rewrites it.
     */
    public static void enter(Context context, String url) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        enter(context, intent);
    }

    /**
     * 根据地址参数调整状态栏和标题栏。
     */
    private void handleStatusUrl() {
        String url = getIntent().getStringExtra("news_url");
        // The default style is applied first, and the cl_hide_nav query parameter may then
        // override it.
        getToolbar().setNavigationIcon(2131165496);
        //设置状态栏为白色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(2131034454));
        StatusBarUtils.setStatusBarDarkIcons(this, false);
        getToolbar().setDividerVisibility(View.GONE);
        try {
            //隐藏标题栏，状态栏透明
            if (url != null && TextUtils.equals("1", Uri.parse(url).getQueryParameter("cl_hide_nav"))) {
                getToolbar().setVisibility(View.GONE);
                StatusBarUtils.setFullScreen(this, true);
                StatusBarUtils.setStatusBarColor(this,  Color.TRANSPARENT);
            }
        } catch (UnsupportedOperationException e) {
            //Do Nothing
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427358;
    }

    @Override
    public void init() {
        handleStatusUrl();
        Bundle args = getIntent().getExtras();
        // All intent extras go to the fragment, including "news_url" after any "url:" prefix has
        // been stripped.
        CommonBrowserFragment commonBrowserFragment = CommonBrowserFragment.instance(args);
        mActivityListener = commonBrowserFragment;
        // commitNow attaches the fragment synchronously, so it exists when init returns. State
        // loss is tolerated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_basic_fragment_container, commonBrowserFragment)
                .commitNowAllowingStateLoss();
    }

    @Deprecated
    public static void enter(Context context, Intent intent) {
        enter(context, intent, null);
    }

    /**
     * 启动该Activity
     */
    public static void enter(Context context, Intent intent, Bundle bundle) {
        // A null context or intent, or an empty url, returns without starting anything.
        if (context == null || intent == null) {
            return;
        }

        String url = intent.getStringExtra("news_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean willHandleScheme = false;

        //去掉url:前缀
        if (url.startsWith("url:")) {
            url = url.substring("url:".length());
            intent.putExtra("news_url", url);
        }

        //非http地址交给SchemeDispatcher处理
        if (!url.startsWith("http") && !url.startsWith("https") && context instanceof Activity) {
            Uri uri = Uri.parse(url);
            willHandleScheme = SchemeDispatcher.handle((Activity) context, uri, bundle);
        }

        // When SchemeDispatcher reports the URI as handled, this activity is not started.
        if (!willHandleScheme) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance, and the default behaviour runs only when it returns
        // false.
        boolean backHandled = mActivityListener.onBackPressed();
        if (!backHandled) {
            super.onBackPressed();
        }
    }

    public interface ActivityListener {
        /**
         * 处理返回事件
         *
         * @return true表示已处理 Activity无需处理。false则，需要自己处理。
         */
        boolean onBackPressed();
    }

}

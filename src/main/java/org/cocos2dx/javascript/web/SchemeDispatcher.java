/*
 * Routes in-app URIs to screens and reports whether each URI was consumed. A webview host whose
 * first path segment is "open" reopens CommonBrowserActivity with the url query parameter. A bound
 * host whose first segment is "phone" starts UpdateUserPhoneActivity. CommonBrowserActivity.enter
 * uses the returned flag to decide whether to start itself.
 */
package org.cocos2dx.javascript.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import org.cocos2dx.javascript.ui.UpdateUserPhoneActivity;

/**
 * h5 跳转scheme分发器
 *
 */

public class SchemeDispatcher {
    private static final String HOST_WEBVIEW = "webview";
    private static final String HOST_BOUND_PHONE = "bound";

    @Deprecated
    public static boolean handle(Activity activity, Uri data) {
       return handle(activity, data, null);
    }

    private static boolean handleMainScheme(Activity activity, Uri uri) {
        String host = uri.getHost();
        String path1 = null;
        String path2 = null;

        // Only the first path segment is used for matching. With no segments, path1 stays null and
        // neither route matches.
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            path1 = pathSegments.get(0);
            path2 = pathSegments.get(pathSegments.size() - 1);
        }
        if (HOST_WEBVIEW.equals(host) && TextUtils.equals(path1, "open")) {
            String url = uri.getQueryParameter("url");
            // A webview/open URI without a url still returns true, so it counts as handled even
            // though nothing opens.
            if (!TextUtils.isEmpty(url)) {
                CommonBrowserActivity.enter(activity, url);
            }
            return true;
        } else if (HOST_BOUND_PHONE.equals(host) && TextUtils.equals(path1, "phone")) {
            UpdateUserPhoneActivity.Companion.start(activity);
            return true;
        }else {
            return false;
        }

    }

    public static boolean handle(Activity activity, Uri data, @Nullable Bundle extra) {
        boolean willHandleMain = false;
        if (activity != null && data != null) {
            boolean handledMain = handleMainScheme(activity, data);
            if ("KPintu".equalsIgnoreCase(data.getScheme()) || handledMain) {
                willHandleMain = true;
            }
        }
        return willHandleMain;

    }

    private static boolean handleUserAction(Activity activity, String path1, String path2) {
        return false;
    }
}

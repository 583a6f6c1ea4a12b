/*
 * Turns an in-app link into a feedback screen launch. The host must be feedback and the first path
 * segment picks the screen; it returns true once a screen is started and false when the link is
 * not handled.
 */
package com.dratetia.module.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public abstract class FeedbackRouter {

    /**
     * 路由规则
     * <p>
     * 1.首页
     * feedback/homepage
     * <p>
     * 2.提交反馈页
     * feedback/edit?issueid=${issueid}
     * <p>
     * 3.反馈记录页
     * feedback/history
     */
    public static boolean handleUri(Context context, Uri uri) {
        String url = uri.getHost();
        String firstPath = null;
        String lastPath;
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            firstPath = paths.get(0);
            lastPath = paths.get(paths.size() - 1);
            if (paths.size() > 1) {
                String secondPath = paths.get(1);
            }
        }
        // Example: host feedback, path /edit and query issueid=42 starts FillFeedbackActivity with
        // "42", and a missing issueid passes null. Only the first segment counts, so /history/x
        // still opens the records screen.
        if ("feedback".equals(url)) {
            if ("homepage".equals(firstPath)) {
                FeedbackActivity.start(context);
                return true;
            } else if ("history".equals(firstPath)) {
                context.startActivity(new Intent(context, FeedbackRecordsActivity.class));
                return true;
            } else if ("edit".equals(firstPath)) {
                String id = uri.getQueryParameter("issueid");
                FillFeedbackActivity.start(context, id, null, null);
                return true;
            }
        }
        return false;
    }
}

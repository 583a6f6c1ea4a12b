/*
 * Registers the feedback module with the Courier framework under its exported name and, when the
 * application starts, fills static FeedbackConfig fields. onApplication stores the sub-source
 * string, derives an environment code from the host's test and pre-publish flags, and picks a
 * numeric app type from the host's app name, falling back to its package name. Scheme URIs are
 * handed to FeedbackRouter, and two entry methods open the feedback screen and the fill-in screen.
 * onAppStart and onAppExit do nothing.
 */
package com.dratetia.module.feedback.courier;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.module.feedback.FeedbackActivity;
import com.dratetia.module.feedback.FillFeedbackActivity;
import com.dratetia.module.feedback.FeedbackConfig;
import com.dratetia.module.feedback.FeedbackRouter;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.interfaces.CourierServer;

import java.util.HashMap;

/**
 * 反馈模块的 Courier 服务端实现类
 */
@CourierExported("clfeedback")
public class FeedbackCourierServer implements CourierServer {

    @Override
    public void onAppStart() {

    }

    @Override
    public void onApplication(String subFrom) {

        // Stored before the proxy check, so it is set even when initialization stops early.
        FeedbackConfig.subFrom = subFrom;

        // Proxy to the host app; if it cannot be created the method logs and returns, and
        // environment and appType keep whatever values they already had.
        AppCourierClient courierClient = Courier.getInstance().create(AppCourierClient.class);
        if (courierClient == null) {
            LogUtils.e("cannot get proxy of main project, init module Feedback failed!");
            return;
        }

        // Test is checked first, so a host reporting both test and pre-publish gets 2, and one
        // reporting neither gets 0.
        if (courierClient.isTestEvn()) {
            FeedbackConfig.environment = 2;
        } else if (courierClient.isPrePublishEvn()) {
            FeedbackConfig.environment = 1;
        } else {
            FeedbackConfig.environment = 0;
        }

        // The app name takes priority over the package name because it is checked first; an empty
        // name sends the lookup to the package switch below.
        String appName = Courier.getInstance().getAppConstant().getAppName();

        if (!TextUtils.isEmpty(appName)) {
            // Each listed name maps to a fixed app-type code, and any other non-empty name gets 1.
            switch (appName) {
                case "Dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "TZBao":
                    FeedbackConfig.appType = 11;
                    break;
                case "DrivingTest":
                    FeedbackConfig.appType = 3;
                    break;
                case "drivingExam":
                    FeedbackConfig.appType = 6;
                    break;
                case "SuperCoach":
                    FeedbackConfig.appType = 4;
                    break;
                case "FKMao":
                    FeedbackConfig.appType = 13;
                    break;
                case "BDXiao":
                    FeedbackConfig.appType = 12;
                    break;
                case "DrateTiaHeadLine":
                    FeedbackConfig.appType = 5;
                    break;
                case "FreeDuoBao":
                    FeedbackConfig.appType = 9;
                    break;
                case "KPintu":
                    FeedbackConfig.appType = 18;
                    break;
                case "Shuzlxx":
                    FeedbackConfig.appType = 15;
                    break;
                case "NewEnergyCar":
                    FeedbackConfig.appType = 8;
                    break;
                case "KXShuzi":
                    FeedbackConfig.appType = 14;
                    break;
                case "TZBaofn2":
                    FeedbackConfig.appType = 17;
                    break;
                case "TZBaofn":
                    FeedbackConfig.appType = 16;
                    break;
                case "TZBaohb":
                    FeedbackConfig.appType = 7;
                    break;
                case "QueryViolations":
                    FeedbackConfig.appType = 1;
                    break;
                case "FKBiao":
                    FeedbackConfig.appType = 10;
                    break;
                // The default shares code 1 with one listed name, so an unrecognized app cannot be
                // told apart from that one.
                default:
                    FeedbackConfig.appType = 1;
                    break;
            }
        } else {
            // Reached only when the app name is null or empty; a switch on a String needs a
            // non-null package name.
            final String packageName = Courier.getInstance().getAppConstant().getPackageName();
            switch (packageName) {
                case "cn.branonex.news":
                    FeedbackConfig.appType = 5;
                    break;
                case "com.auto98.bdxxx":
                    FeedbackConfig.appType = 12;
                    break;
                case "com.auto98.duobao":
                    FeedbackConfig.appType = 9;
                    break;
                case "cn.branonex.kkppl":
                    FeedbackConfig.appType = 18;
                    break;
                case "cn.branonex.litetransfer":
                    FeedbackConfig.appType = 17;
                    break;
                case "cn.branonex.wzsearch":
                    FeedbackConfig.appType = 1;
                    break;
                case "cn.branonex.transfer":
                    FeedbackConfig.appType = 15;
                    break;
                case "com.auto98.tzbwz":
                    FeedbackConfig.appType = 11;
                    break;
                case "com.auto98.kxszjl":
                    FeedbackConfig.appType = 14;
                    break;
                case "cn.branonex.drivingtest":
                    FeedbackConfig.appType = 3;
                    break;
                case "com.fzcx.supercoach.assistant":
                    FeedbackConfig.appType = 4;
                    break;
                case "cn.branonex.drivingexam":
                    FeedbackConfig.appType = 6;
                    break;
                case "com.auto98.fkjsm":
                    FeedbackConfig.appType = 13;
                    break;
                case "com.auto98.fkbbb":
                    FeedbackConfig.appType = 10;
                    break;
                case "cn.branonex.newenergycar":
                    FeedbackConfig.appType = 8;
                    break;
                case "cn.branonex.dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "cn.branonex.qingmang":
                    FeedbackConfig.appType = 7;
                    break;
                case "cn.branonex.qingmang.m":
                    FeedbackConfig.appType = 16;
                    break;
                // Unmatched packages fall back to 1, the same as the name-based default.
                default:
                    FeedbackConfig.appType = 1;
                    break;
            }
        }
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        // Returns the router's own result for the URI without any further checks.
        return FeedbackRouter.handleUri(context, uri);
    }

    public void enterFeedbackActivity(Context context) {
        // Opens the feedback screen through its static entry point.
        FeedbackActivity.enterActivity(context);
    }

    public void enterFillFeedbackActivity(Context context, String paramType, String paramKey, HashMap<String, String> paramMap) {
        // Passes the type, key and extra parameter map unchanged to the fill-in screen's entry
        // point.
        FillFeedbackActivity.enterActivity(context, paramType, paramKey, paramMap);
    }
}

/*
 * Push platform backed by the JPush SDK, also used as the fallback when no manufacturer platform
 * fits. Its static helpers switch a fixed set of seven SDK and library components on or off
 * through PackageManager, and PushClient.init calls exactly one of them on each init. fetchToken
 * prefers the SDK's registration ID and falls back to a token kept in TokenStore. init sets an
 * optional status-bar icon before starting the SDK.
 */
package com.dratetia.support.push.implementation.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DataProvider;
import cn.jpush.android.service.DownloadProvider;
import cn.jpush.android.service.JCommonService;
import cn.jpush.android.service.PushService;

import com.dratetia.support.push.core.PushPlatform;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class JPushPlatform implements PushPlatform {

    /**
     * Each component is enabled with DONT_KILL_APP, so the running process is not stopped by the
     * change; the outer catch covers failures while building the names or getting the
     * PackageManager.
     */
    public static void enableComponents(Context context) {
        try {
            ComponentName dataProvider = new ComponentName(context, DataProvider.class);
            ComponentName downloadProvider = new ComponentName(context, DownloadProvider.class);
            ComponentName daemonService = new ComponentName(context, DaemonService.class);
            ComponentName commonService = new ComponentName(context, JCommonService.class);
            ComponentName pushService = new ComponentName(context, PushService.class);
            ComponentName jiguangPushReceiver = new ComponentName(context, JiGuangPushReceiverV2.class);
            ComponentName jiguangService = new ComponentName(context, JiGuangService.class);
            ComponentName[] components = new ComponentName[]{
                    dataProvider,
                    downloadProvider,
                    daemonService,
                    commonService,
                    pushService,
                    jiguangPushReceiver,
                    jiguangService
            };
            PackageManager pm = context.getPackageManager();
            for (ComponentName component : components) {
                // A failure skips only that component; the log text is shared with
                // disableComponents.
                try {
                    pm.setComponentEnabledSetting(
                            component,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                    );
                } catch (Exception ignore) {
                    Log.d("CLPush", "Close component failed.");
                }
            }
        } catch (Exception ignore) {
            Log.d("CLPush", "Close component failed.");
        }
    }

    /**
     * Mirror of enableComponents over the same seven components, setting each to
     * COMPONENT_ENABLED_STATE_DISABLED; a failure on one is logged and the loop continues with the
     * next.
     */
    public static void disableComponents(Context context) {
        try {
            ComponentName dataProvider = new ComponentName(context, DataProvider.class);
            ComponentName downloadProvider = new ComponentName(context, DownloadProvider.class);
            ComponentName daemonService = new ComponentName(context, DaemonService.class);
            ComponentName commonService = new ComponentName(context, JCommonService.class);
            ComponentName pushService = new ComponentName(context, PushService.class);
            ComponentName jiguangPushReceiver = new ComponentName(context, JiGuangPushReceiverV2.class);
            ComponentName jiguangService = new ComponentName(context, JiGuangService.class);
            ComponentName[] components = new ComponentName[]{
                    dataProvider,
                    downloadProvider,
                    daemonService,
                    commonService,
                    pushService,
                    jiguangPushReceiver,
                    jiguangService
            };
            PackageManager pm = context.getPackageManager();
            for (ComponentName component : components) {
                try {
                    pm.setComponentEnabledSetting(
                            component,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                    );
                } catch (Exception ignore) {
                    Log.d("CLPush", "Close component failed.");
                }
            }
        } catch (Exception ignore) {
            Log.d("CLPush", "Close component failed.");
        }
    }

    @Override
    public @Nullable String fetchToken(@NonNull Context context) {
        // A null or empty registration ID falls through to the stored token, which is itself an
        // empty string when nothing has been saved.
        String token = JPushInterface.getRegistrationID(context);
        if (TextUtils.isEmpty(token)) {
            token = TokenStore.getToken(context);
        }
        return token;
    }

    @Override
    public void init(@NonNull Context context) {
        JPushInterface.setDebugMode(false);

        // Looks up a drawable named icon_status_bar_notification in the app's own package;
        // getIdentifier returns 0 when it is absent, and the SDK's default notification builder is
        // then left unchanged.
        int drawable = context.getResources().getIdentifier("icon_status_bar_notification", "drawable", context.getPackageName());
        if (drawable != 0) {
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            builder.statusBarDrawable = drawable;
            JPushInterface.setDefaultPushNotificationBuilder(builder);
        }

        // 注意context一定要传入applicationContext
        JPushInterface.init(context.getApplicationContext());
    }

    @Override
    public boolean isAvailable(Context context) {
        // Always true, which is what lets PushClient use this platform as the last fallback.
        return true;
    }

    @Override
    public int getPlatform() {
        // Numeric ID that PushClient.getPlatform reports when this platform is selected.
        return 5;
    }
}

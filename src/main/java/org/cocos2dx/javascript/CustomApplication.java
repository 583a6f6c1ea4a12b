package org.cocos2dx.javascript;

import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import app.download.task.DownloadTaskManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import java.util.Collections;

import app.analytics.EventTracker;
import org.cocos2dx.javascript.web.CommonBrowserActivity;
import app.base.core.monitor.PowerMonitor;
import app.monitor.AppStateComponent;
import cn.branonex.adstatistic.AdStatistic;
import cn.branonex.adstatistic.AdStatisticConfig;

import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.clutils.utils.DeviceUuidFactory;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.courier.AppConstant;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.RouteInfo;
import com.dratetia.support.host.CommonInterceptor;
import com.dratetia.support.host.HostManager;
import com.dratetia.support.host.HostManagerConfig;
import com.dratetia.support.host.StandInSetting;
import com.dratetia.support.ad.AdConfig;
import com.dratetia.support.ad.AdManager;
import kotlin.Unit;
import com.dratetia.support.push.PushChannels;
import com.dratetia.support.push.PushClient;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.dratetia.support.push.core.PushResult;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action.ConfigRefresher;
import com.wellenex.skin.scene.SceneEventDelegate;
import app.monitor.event.DeviceEventListener;
import app.monitor.event.DeviceEventSource;

import org.cocos2dx.javascript.utils.VideoCacheHelper;

/** The app's Application: holds the app context and the server environment. */
public class CustomApplication extends Application {

    /** 0 release, 1 pre-release, 2 test. */
    public static int sEnvironment = 0;

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
        LogUtils.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        StandInSetting.load();
        HostManager.init(new HostManagerConfig.Builder().setContext(this).setEnvironment(sEnvironment)
                .setInterceptors(Collections.singletonList(new CommonInterceptor())).build());
        SkinManager.SkinConfig skinConfig = new SkinManager.SkinConfig();
        skinConfig.setAppName(getString(R.string.app_name));
        skinConfig.setChannel(SystemUtils.getChannel(this));
        skinConfig.setVersion(SystemUtils.getVersionName(this));
        skinConfig.setDebugMode(LogUtils.isDebug());
        SkinManager.instance.init(this, skinConfig);
        registerActivityLifecycleCallbacks(new AppStateComponent.ActivityCallback());
        PowerMonitor.companion.register(this);
        ConfigManager.getInstance().refresh(this, "common");
        // The game's online parameters; once they arrive, the reward-video pool started without them loads.
        ConfigManager.getInstance().addGroupCallback(this, SkinManager.instance.getAppName(), values -> VideoCacheHelper.INSTANCE.uploadCache());
        initCourier();
        if (isMainProcess()) {
            PushClient.getInstance().init(this, pushCallback);
            AdStatisticConfig adStatisticConfig = new AdStatisticConfig(this, "{}", SystemUtils.getChannel(this), null, null, null);
            adStatisticConfig.setAppKey(SystemUtils.getMetaData(this, "AD_STATISTIC_APP_KEY", ""));
            adStatisticConfig.setAppSecret(SystemUtils.getMetaData(this, "AD_STATISTIC_APP_SECRET", ""));
            adStatisticConfig.setProductId(SystemUtils.getMetaData(this, "AD_STATISTIC_PRODUCT_ID", ""));
            AdStatistic.INSTANCE.init(adStatisticConfig);
            EventTracker.init(this, analyticsInfo);
            AdConfig.Builder adConfig = new AdConfig.Builder();
            adConfig.setApplication(this);
            adConfig.setAppName(getString(R.string.app_name));
            adConfig.setTtAppid(() -> SystemUtils.getMetaData(this, "TT_APP_ID", null));
            adConfig.setCityCode(() -> "");
            adConfig.setToken(() -> "");
            adConfig.setLatitude(() -> null);
            adConfig.setLongitude(() -> null);
            adConfig.setUserId(() -> "");
            adConfig.setFilterAllAd(() -> false);
            // A click on an ad opens its landing page in the app's browser.
            adConfig.setClickAdView((container, ad) -> {
                if (container instanceof View && !TextUtils.isEmpty(ad.getLandingUrl())) {
                    CommonBrowserActivity.enter(((View) container).getContext(), ad.getLandingUrl());
                }
                return Unit.INSTANCE;
            });
            adConfig.setStatistic((a, b, c, d) -> Unit.INSTANCE);
            AdManager.INSTANCE.init(adConfig.build());
            AppDownloadManager.getInstance().init(this, null, null, null, null);
            AppDownloadManager.getInstance().setDialogListener(DownloadTaskManager.InstallHandlerChain.getInstance());
            ConfigRefresher.INSTANCE.refresh();
            DeviceEventSource.start(this, new DeviceEventListener(new SceneEventDelegate()));
        }
    }

    /** The app's values for the in-app analytics (app.analytics); no user id is known here. */
    private final EventTracker.InfoProvider analyticsInfo = new EventTracker.InfoProvider() {
        @Override
        public String getDeviceId(Context context) {
            return DeviceUuidFactory.getInstance(context).getDeviceUuid().toString();
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getAppId() {
            return getPackageName();
        }

        @Override
        public String getAppVersion(Context context) {
            return SystemUtils.getVersionName(context);
        }

        @Override
        public String getAppKey() {
            return getPackageName();
        }

        @Override
        public String getProductId() {
            return getPackageName();
        }

        @Override
        public String getChannel(Context context) {
            return SystemUtils.getChannel(context);
        }
    };
    /** The modules' router: the app's name (ApiHelper.APP), its environment, its browser route and the feedback module. */
    private void initCourier() {
        Courier courier = Courier.getInstance();
        courier.setAppConstant(new AppConstant("KPintu", getPackageName()));
        courier.addClient(AppCourierClient.class, new AppCourierClient() {
            @Override
            public boolean isTestEvn() {
                return sEnvironment == 2;
            }

            @Override
            public boolean isPrePublishEvn() {
                return sEnvironment == 1;
            }
        });
        courier.addRouteInfo(new RouteInfo("browser", "org.cocos2dx.javascript.web.CommonBrowserActivity", "main"));
        courier.loadIndex("com.dratetia.support.courier.ClfeedbackCourierIndex");
        courier.onApplication("KPintu");
    }

    private boolean isMainProcess() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    /** Shows a pushed message as a notification that opens the app; a click opens the app. */
    private final PushCallback pushCallback = new PushCallback() {
        @Override
        public void onRegister(int platform, String token) {
        }

        @Override
        public void onMessage(PushPayload data) {
            PushChannels.createChannel(CustomApplication.this, "推送消息", "push_message", "推送消息");
            PendingIntent open = PendingIntent.getActivity(CustomApplication.this, 0,
                    new Intent(CustomApplication.this, LauncherActivity.class), PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CustomApplication.this, "push_message")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(data.getMessage())
                    .setContentIntent(open)
                    .setAutoCancel(true);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(data.hashCode(), builder.build());
        }

        @Override
        public void onNotification(PushResult data) {
        }

        @Override
        public void onClick(PushResult data) {
            startActivity(new Intent(CustomApplication.this, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };
}

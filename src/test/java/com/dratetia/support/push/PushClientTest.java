package com.dratetia.support.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dratetia.support.host.StandInSetting;
import com.dratetia.support.push.core.PushCallback;
import com.dratetia.support.push.core.PushPayload;
import com.dratetia.support.push.core.PushResult;
import com.dratetia.support.push.implementation.oppo.OppoPushService;
import com.heytap.msp.push.HeytapPushManager;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.cocos2dx.javascript.LauncherActivity;
import standin.MeizuPushEndpoints;
import standin.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the first registration; the latch also waits for background threads. */
    private static class Recorder implements PushCallback {
        final CountDownLatch registered = new CountDownLatch(1);
        int platform;
        String token;
        PushPayload message;

        @Override
        public void onRegister(int platform, String token) {
            this.platform = platform;
            this.token = token;
            registered.countDown();
        }

        @Override
        public void onMessage(PushPayload data) {
            message = data;
        }

        @Override
        public void onNotification(PushResult data) {
        }

        @Override
        public void onClick(PushResult data) {
        }
    }

    private Recorder register() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the app start's own registration
        Recorder recorder = new Recorder();
        PushClient.getInstance().init(app, recorder);
        for (int i = 0; i < 100 && recorder.registered.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            recorder.registered.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(PushClient.getInstance().getPlatform(), recorder.platform);
        assertNotNull(recorder.token);
        assertEquals(recorder.token, PushClient.getInstance().getToken(app));
        return recorder;
    }

    @Test
    public void otherMakerUsesJPushAndKeepsToken() throws Exception {
        Recorder recorder = register();
        assertEquals(5, recorder.platform);
        assertEquals(recorder.token, app.getSharedPreferences("aurora_push", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void huaweiWithHmsUsesHuawei() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.versionCode = 40000000;
        shadowOf(app.getPackageManager()).installPackage(hms);
        Recorder recorder = register();
        assertEquals(3, recorder.platform);
        assertEquals(recorder.token, app.getSharedPreferences("push_device", Context.MODE_PRIVATE).getString("deviceToken", null));
    }

    @Test
    public void huaweiWithoutHmsFallsBackToJPush() throws Exception {
        ShadowBuild.setManufacturer("HONOR");
        assertEquals(5, register().platform);
    }

    @Test
    public void xiaomiUsesMiPush() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        Recorder recorder = register();
        assertEquals(2, recorder.platform);
        assertEquals(recorder.token, MiPushClient.getRegId(app));
    }

    @Test
    public void oppoUsesHeytap() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        Recorder recorder = register();
        assertEquals(6, recorder.platform);
        assertEquals(recorder.token, HeytapPushManager.getRegisterID());
    }

    @Test
    public void meizuRegistersSetsItsAliasAndHandsOnMessageExtras() throws Exception {
        ShadowBuild.setManufacturer("Meizu");
        ShadowBuild.setFingerprint("Meizu/meizu_16th/16th:8.1.0/OPM1/1545993203:user/release-keys Flyme");
        StandInServer server = StandInServer.start();
        System.setProperty(StandInSetting.PROPERTY, server.url());
        StandInSetting.load();
        try {
            Recorder recorder = register();
            assertEquals(8, recorder.platform);
            assertEquals(recorder.token, PushManager.getPushId(app));
            assertTrue(MeizuPushEndpoints.pushIds.containsValue(recorder.token));

            // The alias status carries the alias the server set.
            com.meizu.cloud.pushsdk.platform.manager.PushManager.getInstance(app).setAlias("meizu-app-id", "meizu-app-key", app.getPackageName(), "user42");
            Intent status = null;
            for (int i = 0; i < 200 && status == null; i++) {
                Thread.sleep(50);
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    status = MzPushMessageReceiver.METHOD_SUB_ALIAS.equals(sent.getStringExtra(MzPushMessageReceiver.EXTRA_METHOD)) ? sent : status;
                }
            }
            assertEquals("200", status.getStringExtra("code"));
            assertEquals("user42", status.getStringExtra("alias"));

            // A message from the push service reaches the app's callback with its extras.
            app.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(MzPushMessageReceiver.EXTRA_METHOD, MzPushMessageReceiver.METHOD_MESSAGE)
                    .putExtra("content", "unlock").putExtra("extra", "{\"locker\":\"4417\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("unlock", recorder.message.getMessage());
            assertEquals(Collections.singletonMap("locker", "4417"), recorder.message.getExtras());
        } finally {
            System.clearProperty(StandInSetting.PROPERTY);
            StandInSetting.load();
            server.stop();
        }
    }

    @Test
    public void jpushMessageShowsNotification() {
        JPushInterface.sendMessage(app, "hello", "{\"k\":\"v\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void heytapMessageGoesThroughDispatcher() {
        HeytapPushManager.sendMessage(app, "from oppo");
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(OppoPushService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("from oppo", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationClickOpensApp() {
        JPushInterface.sendNotification(app, "hello", null, true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
    }
}

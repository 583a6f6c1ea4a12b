package com.wellenex.app.state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.wellenex.app.AppHost;

import org.cocos2dx.javascript.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The trackers CustomApplication registers at start. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Test
    public void topActivityBackgroundAndPowerConnectedTime() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertSame(controller.get(), AppStatusKt.topActivity(AppHost.INSTANCE));
        assertFalse(AppStatusKt.isInBackground(AppHost.INSTANCE));
        controller.pause().stop();
        assertTrue(AppStatusKt.isInBackground(AppHost.INSTANCE));

        long before = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PowerStateKt.latestPowerConnectedTime(AppHost.INSTANCE) >= before);
    }
}

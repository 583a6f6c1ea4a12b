package app.monitor.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.host.StandInSetting;
import com.wellenex.app.AppNavigator;
import com.wellenex.app.R;
import com.wellenex.skin.SkinManager;
import com.wellenex.skin.action2.SceneFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppForegroundMonitor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.LauncherActivity;
import org.robolectric.android.controller.ActivityController;

import standin.CollectorEndpoints;
import standin.SceneEndpoints;
import standin.StandInServer;

/** From the app's start: device events through the monitor, the action rules and a scene, with the config servers stood in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventStartTest {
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

    private static void awaitMain(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A config manager of this test's app (the singleton outlives earlier tests' apps and throttles refreshes). */
    private static void freshConfig(Application app) throws Exception {
        for (String type : new String[]{"com.dratetia.support.config.ConfigManager", "com.dratetia.support.config.ConfigDatabaseHelper"}) {
            Field field = Class.forName(type).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ConfigManager.getInstance().refresh(app, SkinManager.instance.getAppName());
    }

    @Test
    public void screenOnShowsSceneInHostActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshConfig(app);
        File actions = new File(app.getCacheDir(), "action");
        awaitMain(() -> AppNavigator.Companion.getConfig().isScreenOnTriggerEnabled() && actions.exists());
        assertFalse(SceneEndpoints.requests().isEmpty());
        assertEquals(app.getPackageName(), SceneEndpoints.requests().get(SceneEndpoints.requests().size() - 1).get("bundle"));
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SceneFragment.class.getName(), started.getStringExtra("FRAGMENT"));
        String scene = started.getBundleExtra("ARGUMENTS").getString("scene");
        assertTrue(scene, Arrays.asList("lock_normal", "screen_lock").contains(scene));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(host, started).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.some_activity_root);
        assertTrue(fragment instanceof SceneFragment);
        assertEquals(scene, ((TextView) fragment.requireView()).getText().toString());

        // The lock-screen rule's 60 s interval refuses the next screen-on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The launcher's resume starts the analytics session; leaving the app from it runs the news task under the qp_out_close rules. */
    @Test
    public void leavingTheLauncherShowsNewsSceneUnderItsRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppForegroundMonitor.getInstance().reset();
        CollectorEndpoints.logs.clear();
        freshConfig(app);
        File actions = new File(app.getCacheDir(), "action");
        awaitMain(() -> AppNavigator.Companion.getConfig().isAppBackgroundTriggerEnabled() && actions.exists());
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitMain(() -> CollectorEndpoints.logs.stream().anyMatch(log -> log.contains("\"sys_startup\"")));
        assertTrue(CollectorEndpoints.logs.stream().anyMatch(log -> log.contains("\"sys_startup\"")));
        shadowOf(app).clearNextStartedActivities();

        launcher.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        String scene = started.getBundleExtra("ARGUMENTS").getString("scene");
        assertTrue(scene, Arrays.asList("tk_top", "tk_bottom").contains(scene));

        // The rule's 1800 s interval refuses the next time the app leaves.
        launcher.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        launcher.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

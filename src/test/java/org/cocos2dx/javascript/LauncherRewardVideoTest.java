package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.host.StandInSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInAds;
import standin.StandInServer;

import org.cocos2dx.javascript.utils.InterstitalAdHelper;

/** The launcher's "Reward video" and "Interstitial" entries: the zones named by the online parameters play their first source (GDT). */
@RunWith(RobolectricTestRunner.class)
public class LauncherRewardVideoTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int adViews(View view, String label) {
        int count = view instanceof TextView && ((TextView) view).getText().toString().equals(label) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += adViews(((ViewGroup) view).getChildAt(i), label);
            }
        }
        return count;
    }

    /** A config manager and database of this test's app (earlier tests' fetches would throttle the app's own). */
    private static void freshConfig() throws Exception {
        for (Class<?> type : new Class<?>[]{ConfigManager.class, Class.forName("com.dratetia.support.config.ConfigDatabaseHelper")}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ConfigManager.getInstance().refresh(RuntimeEnvironment.getApplication(), "App");
    }

    @Test
    public void rewardVideoEntryPlaysTheZonesAd() throws Exception {
        freshConfig();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await(() -> AdTjHelper.INSTANCE.getRewardAdId() != null);
        assertEquals("reward_video", AdTjHelper.INSTANCE.getRewardAdId());

        activity.findViewById(R.id.launcher_reward_video).performClick();
        View root = activity.getWindow().getDecorView();
        await(() -> adViews(root, "AD 7000001") == 1);
        assertEquals(1, adViews(root, "AD 7000001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAds.PLAY_MILLIS + 100));
        assertEquals(0, adViews(root, "AD 7000001"));
    }

    @Test
    public void interstitialEntryShowsAPreloadedAd() throws Exception {
        freshConfig();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        await(() -> InterstitalAdHelper.INSTANCE.getCacheWrapper().size() == 2);
        assertEquals(2, InterstitalAdHelper.INSTANCE.getCacheWrapper().size());

        activity.findViewById(R.id.launcher_interstitial).performClick();
        assertEquals(1, InterstitalAdHelper.INSTANCE.getCacheWrapper().size());
        await(() -> adViews(activity.getWindow().getDecorView(), "AD 7000002") == 1);
        assertEquals(1, adViews(activity.getWindow().getDecorView(), "AD 7000002"));
    }
}

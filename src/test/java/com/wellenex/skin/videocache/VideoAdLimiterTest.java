package com.wellenex.skin.videocache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.host.StandInSetting;
import com.wellenex.skin.ad.AdConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.ConfigEndpoints;
import standin.StandInServer;

/** The daily caps, with limits from the stand-in config server. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdLimiterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        StandInSetting.load();
        server.stop();
    }

    @Test
    public void refusesPastTheDailyCountsAndResetsTheNextDay() throws Exception {
        ConfigEndpoints.put("App", "App", "ignore_video_all_count", "2");
        ConfigEndpoints.put("App", "App", "ignore_video_reveal_count", "1");
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a manager not throttled by an earlier test's refresh
        ConfigManager.getInstance().refresh(RuntimeEnvironment.getApplication(), "App");
        long end = System.currentTimeMillis() + 20_000;
        while (!"2".equals(AdConfig.instance.getConfigValue("ignore_video_all_count")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // DateUtils.isToday reads Robolectric's clock
        VideoAdLimiter limiter = VideoAdLimiter.instance;
        startNewDay();

        limiter.recordVideo();
        limiter.recordRevealVideo(); // not counted while the total cap has room
        limiter.recordVideo();
        assertTrue(limiter.canShowVideo()); // the reveal allowance is still left
        limiter.recordRevealVideo();
        assertFalse(limiter.canShowVideo());

        startNewDay();
        assertTrue(limiter.canShowVideo());
    }

    /** Moves both day stamps to yesterday. */
    private static void startNewDay() throws Exception {
        Field field = VideoAdLimiter.class.getDeclaredField("prefs");
        field.setAccessible(true);
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        ((SharedPreferences) field.get(null)).edit().putLong("ignore_all_video_time", yesterday)
                .putLong("ignore_reveal_video_time", yesterday).commit();
    }
}

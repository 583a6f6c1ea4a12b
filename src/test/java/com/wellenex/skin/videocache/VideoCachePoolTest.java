package com.wellenex.skin.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import cn.branonex.adstatistic.scheduler.StatisticScheduler;
import cn.branonex.adstatistic.utils.CakeStore;

import com.dratetia.support.ad.business.callback.FullScreenAdListener;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.host.StandInSetting;

import org.cocos2dx.javascript.AdTjHelper;
import org.cocos2dx.javascript.LauncherActivity;
import org.cocos2dx.javascript.R;
import org.cocos2dx.javascript.extra.OnlineParamDefine;
import org.cocos2dx.javascript.utils.VideoCacheHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.ConfigEndpoints;
import standin.ReportEndpoints;
import standin.StandInAds;
import standin.StandInServer;

/**
 * The reward-video pool the launcher starts, with the online parameters and ads of the stand-in
 * server (first/request number 2): main video stand-in-ad-1001 with its sub video stand-in-ad-1002,
 * and the marker tzbwz_jlsp_jz_t between them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCachePoolTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        ConfigEndpoints.put("App", "App", "ad_jlisp_jz_list_176",
                "[{\"key\":\"video_reward_main\",\"subKeys\":[\"tzbwz_jlsp_jz_t\",\"video_reward_sub\"]}]");
        System.setProperty(StandInSetting.PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StandInSetting.PROPERTY);
        StandInSetting.load();
        server.stop();
    }

    @Test
    public void poolStartedAtLaunchLoadsTheConfiguredNumberAndHandsOneOut() throws Exception {
        startWithStoredAdIds();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        await(() -> !ReportEndpoints.stats().isEmpty());

        Map<String, String> stat = ReportEndpoints.stats().get(0);
        assertEquals("stand-in-ad-1001,stand-in-ad-1002", stat.get("cur_cache"));
        assertEquals(1, VideoCacheHelper.INSTANCE.checkTopVideo()); // no marker before the main video

        List<String> events = new CopyOnWriteArrayList<>();
        RewardVideoLoader shown = VideoCacheManger.INSTANCE.requestNextVideo(new FullScreenAdListener() {
            public void onLoaded(AdData ad) { events.add("loaded"); }
            public void onShow() { events.add("show"); }
            public void onSuccess() { events.add("success"); }
            public void onClose(AdData ad) { events.add("close"); }
            public void onComplete() { events.add("complete"); }
            public void onError(String message) { events.add("error"); }
            public void onSkippedVideo() { events.add("skipped"); }
            public void onVideoBarClick() { events.add("click"); }
        });
        assertEquals("stand-in-ad-1001", shown.getAdId());
        assertFalse(shown.isLoaded());
        await(() -> events.contains("show"));
        assertTrue(events.toString(), events.contains("show"));
        assertEquals(2, VideoCacheHelper.INSTANCE.checkTopVideo()); // the sub video comes after the marker
    }

    /** Past the day's cap, with nothing in the pool to show, the launcher's reward entry plays nothing (no zone fallback). */
    @Test
    public void rewardEntryPlaysNothingOnceTheLimiterRefuses() throws Exception {
        StandInAds.fail("945000101"); // the pool's video does not load
        for (int i = 0; i < 50; i++) {
            VideoAdLimiter.instance.recordVideo();
        }
        for (int i = 0; i < 3; i++) {
            VideoAdLimiter.instance.recordRevealVideo();
        }
        try {
            startWithStoredAdIds();
            await(() -> OnlineParamDefine.getOnlineParams("ad_jlisp_jz_list_176") != null && AdTjHelper.INSTANCE.getRewardAdId() != null);
            LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            await(() -> !VideoCacheManger.INSTANCE.getRequesting());
            assertFalse(VideoAdLimiter.instance.canShowVideo());

            activity.findViewById(R.id.launcher_reward_video).performClick();
            ArrayList<View> shown = new ArrayList<>();
            long end = System.currentTimeMillis() + 3000;
            while (shown.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                activity.getWindow().getDecorView().findViewsWithText(shown, "AD ", View.FIND_VIEWS_WITH_TEXT);
            }
            assertTrue(shown.toString(), shown.isEmpty());
        } finally {
            StandInAds.reset();
            VideoAdLimiter.instance.resetRevealVideoCount();
        }
    }

    /** The app's start with the ad ids an earlier run's statistics upload stored. */
    private static void startWithStoredAdIds() throws Exception {
        CakeStore.INSTANCE.setAdConfig("{\"allConfig\":{\"video_reward_main\":\"stand-in-ad-1001\",\"video_reward_sub\":\"stand-in-ad-1002\"}}");
        StatisticScheduler.INSTANCE.schedule();
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a manager not throttled by an earlier test's refresh
        ((Application) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

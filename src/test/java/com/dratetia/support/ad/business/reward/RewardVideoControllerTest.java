package com.dratetia.support.ad.business.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dratetia.support.ad.business.callback.FullScreenAdListener;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.ui.activity.FullScreenVideoActivity;
import com.dratetia.support.host.StandInSetting;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInAds;
import standin.StandInServer;

/** RewardVideoController on zones of the stand-in ad server, with the stand-in ad networks. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoControllerTest {
    private static StandInServer server;
    private final List<String> calls = new ArrayList<>();
    private final FullScreenAdListener listener = new FullScreenAdListener() {
        @Override
        public void onLoaded(AdData ad) {
            calls.add("loaded " + ad.getId());
        }

        @Override
        public void onShow() {
            calls.add("show");
        }

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onClose(AdData ad) {
            calls.add("close");
        }

        @Override
        public void onComplete() {
            calls.add("complete");
        }

        @Override
        public void onError(String message) {
            calls.add("error " + message);
        }

        @Override
        public void onSkippedVideo() {
            calls.add("skipped");
        }

        @Override
        public void onVideoBarClick() {
            calls.add("click");
        }
    };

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

    @After
    public void fillAgain() {
        StandInAds.reset();
    }

    private void awaitCalls() throws InterruptedException {
        for (int i = 0; i < 100 && calls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstSourceFailsSecondRewards() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StandInAds.fail("7000001");
        RewardVideoController controller = new RewardVideoController(activity);
        controller.loadAd("reward_video", listener);
        awaitCalls();
        // The KS full-screen source ("reward_video|1") takes the game's ad id from its adParams.
        assertEquals(Arrays.asList("loaded reward_video"), calls);

        assertTrue(controller.showAd("reward_video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAds.PLAY_MILLIS + 100));
        assertEquals(Arrays.asList("loaded reward_video", "show", "success", "close"), calls);
    }

    @Test
    public void ownVideoPlaysInFullScreenVideoActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoController controller = new RewardVideoController(activity);
        controller.loadAd("reward_own", listener);
        awaitCalls();
        assertTrue(controller.showAd("103"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FullScreenVideoActivity> screen = Robolectric.buildActivity(FullScreenVideoActivity.class, started).setup();
        FrameLayout root = (FrameLayout) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) root.getChildAt(0));
        assertTrue(video.getVideoURIString().endsWith("ad/res/reward.mp4"));
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        root.getChildAt(1).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("loaded 103", "show", "complete", "success", "close"), calls);
    }

    @Test
    public void zoneWithoutAdsErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RewardVideoController(activity).loadAd("feed_empty", listener);
        awaitCalls();
        assertEquals(Arrays.asList("error 基础请求为空"), calls);
    }
}

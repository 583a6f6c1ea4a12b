package com.dratetia.support.ad.pangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener;
import com.dratetia.support.ad.pangolin.callback.SimpleAdCallback;
import com.dratetia.support.ad.pangolin.data.FullScreenVideoLoader;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInAds;

/** The Pangolin glue (PangolinAdLoader, FullScreenVideoLoader) on the Pangolin SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PangolinAdLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @After
    public void fillAgain() {
        StandInAds.reset();
    }

    private static PangolinAdData ad(String codeId, String id) {
        PangolinAdData data = new PangolinAdData(codeId, codeId);
        data.setId(id);
        return data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideosOfTwoCodeIdsComeKeyedByAdIdOnceEveryRequestAnswered() {
        // Started by CustomApplication through AdManager.init.
        assertTrue(TTAdSdk.isInitSuccess());
        StandInAds.fail("code-3");
        List<Map<String, ? extends TTRewardVideoAd>> answers = new ArrayList<>();

        PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity,
                Arrays.asList(ad("code-1", "ad-1"), ad("code-2", "ad-2"), ad("code-3", "ad-3")), answers::add);
        idle();

        assertEquals(1, answers.size());
        assertEquals(Arrays.asList("ad-1", "ad-2"), new ArrayList<>(answers.get(0).keySet()));
    }

    @Test
    public void shownRewardVideoReportsShowCompleteRewardAndClose() {
        PangolinAdData data = ad("code-1", "ad-1");
        List<Map<String, ? extends TTRewardVideoAd>> answers = new ArrayList<>();
        PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, Arrays.asList(data), answers::add);
        idle();

        PangolinAdLoader.INSTANCE.showRewardVideoAd(answers.get(0).get("ad-1"), data, activity, new SimpleAdCallback() {
            @Override public void onAdShow() { calls.add("show"); }
            @Override public void onAdClick() { calls.add("click"); }
            @Override public void onAdClose() { calls.add("close"); }
            @Override public void onAdSkip() { calls.add("skip"); }
            @Override public void onComplete() { calls.add("complete"); }
            @Override public void onError() { calls.add("error"); }
            @Override public void onSuccess() { calls.add("success"); }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAds.PLAY_MILLIS));

        assertEquals(Arrays.asList("show", "complete", "success", "close"), calls);
    }

    private final class Recorder implements FullScreenAdListener {
        TTFullScreenVideoAd ad;

        @Override public void onError(int code, String message) { calls.add("error " + code); }
        @Override public void onAdLoaded(TTFullScreenVideoAd ad) { this.ad = ad; calls.add("loaded"); }
        @Override public void onVideoCached() { calls.add("cached"); }
        @Override public void onVideoComplete() { calls.add("complete"); }
        @Override public void onVideoBarClick() { calls.add("click"); }
        @Override public void onClose() { calls.add("close"); }
        @Override public void onShow() { calls.add("show"); }
        @Override public void onSkippedVideo() { calls.add("skip"); }
    }

    @Test
    public void fullScreenVideoLoadsAndPlaysToClose() {
        Recorder recorder = new Recorder();
        FullScreenVideoLoader.INSTANCE.loadFullScreenAd(activity, ad("code-1", "ad-1"), recorder);
        idle();
        assertNotNull(recorder.ad);

        FullScreenVideoLoader.INSTANCE.showFullScreenVideo(activity, recorder.ad);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInAds.PLAY_MILLIS));

        assertEquals(Arrays.asList("loaded", "cached", "show", "complete", "close"), calls);
    }

    @Test
    public void fullScreenVideoWithoutFillReachesOnError() {
        StandInAds.fail("code-1");
        FullScreenVideoLoader.INSTANCE.loadFullScreenAd(activity, ad("code-1", "ad-1"), new Recorder());
        idle();

        assertEquals(Arrays.asList("error 20001"), calls);
    }
}

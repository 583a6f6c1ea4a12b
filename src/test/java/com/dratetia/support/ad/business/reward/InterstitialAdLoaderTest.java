package com.dratetia.support.ad.business.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dratetia.support.ad.business.callback.AdListener;
import com.dratetia.support.host.StandInSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** InterstitialAdLoader on the stand-in ad server's interstitial zone (a GDT placement first). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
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

    /** Shown from inside onLoaded, as the game's helper does with an empty queue: the ad is there. */
    @Test
    public void showOnLoadedShowsTheGdtInterstitial() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        InterstitialAdLoader loader = new InterstitialAdLoader(activity);
        loader.loadAds("interstitial", new AdListener() {
            @Override
            public void onLoaded() {
                calls.add("loaded");
                loader.show2();
            }

            @Override
            public void onError() {
                calls.add("error");
            }

            @Override
            public void onShow() {
                calls.add("show");
            }
        });
        for (int i = 0; i < 100 && !calls.contains("show"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("loaded", "show"), calls);
    }
}

package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdContainerView;
import com.dratetia.support.host.StandInSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/** The launcher's carousel and ad container showing ads of the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherAdsTest {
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

    @Test
    public void adsShowAndTheCarouselAdvancesByItself() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = launcher.get();
        AdBannerView banner = activity.findViewById(R.id.launcher_ad_banner);
        AdContainerView container = activity.findViewById(R.id.launcher_ad_container);
        for (int i = 0; i < 200 && (banner.getAdapter().getCount() < 2 || container.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("301", container.getCurrentAd().getId());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher_ads.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String first = banner.getCurrentAd().getId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5123 + 1000));
        assertNotEquals(first, banner.getCurrentAd().getId());

        // Back from leaving the app, the carousel turns again.
        launcher.pause().stop().start().resume();
        String shown = banner.getCurrentAd().getId();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5123 + 1000));
        assertNotEquals(shown, banner.getCurrentAd().getId());
    }
}

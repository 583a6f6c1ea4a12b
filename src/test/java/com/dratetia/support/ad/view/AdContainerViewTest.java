package com.dratetia.support.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.business.provider.ProviderFactory;
import com.dratetia.support.ad.business.provider.bigimage.ClAdBigImageProvider;
import com.dratetia.support.ad.ui.activity.TransparentShowActivity;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.host.StandInSetting;

import org.cocos2dx.javascript.web.CommonBrowserActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdEndpoints;
import standin.StandInServer;

/** AdContainerView loading zones of the stand-in ad server and drawing them with its items. */
@RunWith(RobolectricTestRunner.class)
public class AdContainerViewTest {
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

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long count(String prefix) {
        return AdEndpoints.reports().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private AdContainerView show(AppCompatActivity activity, String... zones) throws InterruptedException {
        return show(activity, Collections.singletonList(new ClAdBigImageProvider()), zones);
    }

    private AdContainerView show(AppCompatActivity activity, List<AdItem> items, String... zones) throws InterruptedException {
        AdContainerView container = new AdContainerView(activity);
        container.setItems(items);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        container.setIds(zones);
        await(() -> container.getAds().size() == zones.length && container.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void twoZonesAreDrawnAndTheShownAdIsExposedOnce() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdContainerView container = show(activity, "container_a", "container_b");

        assertEquals(2, container.getAds().size());
        String shown = container.getCurrentAd().getId();
        assertEquals(container.getCurrentAd().getName(), ((TextView) container.findViewById(R.id.tvAtlasTitle)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> count("/ad/report/show/" + shown) > 0);
        container.refreshVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertEquals(1, count("/ad/report/show/" + shown));
    }

    @Test
    public void newZoneReplacesTheShownAd() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdContainerView container = show(activity, "container_a");

        container.setIds(new String[]{"container_b"});
        await(() -> container.getCurrentAd() != null && "502".equals(container.getCurrentAd().getId()));
        assertEquals("502", container.getCurrentAd().getId());
        assertEquals("Container two", ((TextView) container.findViewById(R.id.tvAtlasTitle)).getText().toString());
    }

    @Test
    public void clickReportsTouchPositionsAndOpensLandingPage() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdContainerView container = show(activity, "container_a");

        long time = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, 30, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 42, 31, 0));
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> count("/ad/report/click/501") > 0);

        String click = AdEndpoints.reports().stream().filter(r -> r.startsWith("/ad/report/click/501")).findFirst().get();
        assertTrue(click, click.endsWith("?down_x=" + container.getActionDownX() + "&down_y=" + container.getActionDownY()
                + "&up_x=" + container.getActionUpX() + "&up_y=" + container.getActionUpY()));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.url() + "ad/landing/501", opened.getStringExtra("news_url"));
    }

    @Test
    public void transparentAdOpensOnTransparentShowActivityWhereATapIsItsClick() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdContainerView container = show(activity, ProviderFactory.createProviders(10003), "topic_transparent");

        container.findViewById(com.dratetia.support.ad.R.id.clad_fake_transparent_view).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransparentShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("topic_transparent", shown.getStringExtra("id"));

        TransparentShowActivity screen = Robolectric.buildActivity(TransparentShowActivity.class, shown).setup().get();
        screen.findViewById(com.dratetia.support.ad.R.id.clad_transparent_image).performClick();
        await(() -> count("/ad/report/click/401") > 0);
        assertEquals(server.url() + "ad/landing/401", shadowOf(screen).getNextStartedActivity().getStringExtra("news_url"));
    }
}

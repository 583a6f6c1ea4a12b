package com.dratetia.support.ad.business.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.host.StandInSetting;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdEndpoints;
import standin.StandInAds;
import standin.StandInServer;

/** The mixed banner and the mixed info row on zones of the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class MixedAdapterTest {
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

    @After
    public void fillAgain() {
        StandInAds.reset();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** GDT and Pangolin fail in turn, so the banner ends on the zone's own ad; its click is reported. */
    @Test
    public void mixedBannerFallsBackToTheOwnAd() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StandInAds.fail("7000011");
        StandInAds.fail("887000011");
        MixedAdBannerView banner = new MixedAdBannerView(activity);
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        banner.setIds(new String[]{"mixed_banner"});
        await(() -> banner.findViewById(R.id.banner_ad_wrapper) != null);

        AdImageWrapperView wrapper = banner.findViewById(R.id.banner_ad_wrapper);
        assertEquals("104", wrapper.getData().getId());
        wrapper.performClick();
        await(() -> AdEndpoints.reports().contains("/ad/report/click/104"));
        assertTrue(AdEndpoints.reports().contains("/ad/report/click/104"));
    }

    @Test
    public void mixedInfoRowBindsTheAd() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<AdData> ads = new ArrayList<>();
        AdManager.INSTANCE.load(new String[]{"mixed_info"}, new AdLoadListener() {
            @Override
            public void onLoadSuccessful(List<? extends AdData> data) {
                ads.addAll(data);
            }

            @Override
            public void onLoadEmpty() {
            }

            @Override
            public void onLoadFailed(String[] ids, String msg, Throwable error) {
            }
        }, com.dratetia.support.ad.callback.LoadStrategy.RESULT_SUCCESSFUL, false);
        await(() -> !ads.isEmpty());

        MixedInfoAdapter row = new MixedInfoAdapter(activity);
        View view = row.getView(ads.get(0));
        assertEquals(view, row.getChildAt(0));
        assertEquals("Info row", ((TextView) view.findViewById(R.id.cl_msg_title)).getText().toString());
        assertEquals("Row text", ((TextView) view.findViewById(R.id.cl_msg_cotent)).getText().toString());
        assertEquals("Stand-in", ((TextView) view.findViewById(R.id.cl_msg_source)).getText().toString());
        view.performClick();
        await(() -> AdEndpoints.reports().contains("/ad/report/click/105"));
        assertTrue(AdEndpoints.reports().contains("/ad/report/click/105"));
    }
}

package com.dratetia.support.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dratetia.support.ad.callback.AdLoadListener;
import com.dratetia.support.ad.callback.LoadStrategy;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.data.MixedAdData;
import com.dratetia.support.ad.model.DownloadTypeAdReportUrls;
import com.dratetia.support.host.StandInSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdEndpoints;
import standin.StandInServer;

/** AdManager (initialised by CustomApplication) loading zones from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static StandInServer server;

    /** Records each callback and whether it ran on the main thread. */
    static final class Recorder implements AdLoadListener {
        final List<String> calls = new ArrayList<>();
        final List<AdData> ads = new ArrayList<>();
        String[] failedIds;
        boolean onMain = true;

        @Override
        public void onLoadSuccessful(List<? extends AdData> data) {
            record("successful");
            ads.addAll(data);
        }

        @Override
        public void onLoadEmpty() {
            record("empty");
        }

        @Override
        public void onLoadFailed(String[] ids, String adid, Throwable throwable) {
            record("failed");
            failedIds = ids;
        }

        private void record(String call) {
            calls.add(call);
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadDeliversAdAndMixedThenCacheAnswers() throws Exception {
        int requests = AdEndpoints.adRequests().size();
        Recorder recorder = new Recorder();
        AdManager.INSTANCE.load(new String[]{"banner_home", "splash_main"}, recorder, LoadStrategy.RESULT_FAILED, true);
        await(() -> !recorder.calls.isEmpty());

        assertEquals(Collections.singletonList("successful"), recorder.calls);
        assertTrue(recorder.onMain);
        assertEquals(2, recorder.ads.size());
        assertEquals(1, recorder.ads.stream().filter(ad -> ad instanceof CLAdData).count());
        assertEquals(1, recorder.ads.stream().filter(ad -> ad instanceof MixedAdData).count());
        assertEquals(2, ((MixedAdData) recorder.ads.stream().filter(ad -> ad instanceof MixedAdData).findFirst().get()).getSubAds().size());
        assertEquals(requests + 1, AdEndpoints.adRequests().size());

        Recorder cached = new Recorder();
        AdManager.INSTANCE.load(new String[]{"banner_home", "splash_main"}, cached, LoadStrategy.RESULT_EMPTY, true);
        assertEquals(Collections.singletonList("successful"), cached.calls);
        assertEquals(2, cached.ads.size());
        assertEquals(requests + 1, AdEndpoints.adRequests().size());
    }

    @Test
    public void emptyZoneIsEmptyAndUnusableZoneFails() throws Exception {
        Recorder empty = new Recorder();
        AdManager.INSTANCE.load(new String[]{"feed_empty"}, empty, LoadStrategy.RESULT_FAILED, true);
        await(() -> !empty.calls.isEmpty());
        assertEquals(Collections.singletonList("empty"), empty.calls);

        Recorder failed = new Recorder();
        AdManager.INSTANCE.load(new String[]{"legacy_network"}, failed, LoadStrategy.RESULT_FAILED, true);
        await(() -> !failed.calls.isEmpty());
        assertEquals(Collections.singletonList("failed"), failed.calls);
        assertArrayEquals(new String[]{"legacy_network"}, failed.failedIds);
    }

    @Test
    public void installedPackageFiresItsDownloadReport() throws Exception {
        MessageConfig.INSTANCE.getDownloadReportUrls().put("ad-7", new DownloadTypeAdReportUrls("com.example.game",
                Collections.singletonList(server.url() + "ad/report/install/com.example.game")));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        await(() -> !AdEndpoints.reports().isEmpty());

        assertEquals(Collections.singletonList("/ad/report/install/com.example.game"), AdEndpoints.reports());
        assertTrue(MessageConfig.INSTANCE.getDownloadReportUrls().isEmpty());
    }
}

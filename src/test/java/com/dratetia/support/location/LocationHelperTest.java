package com.dratetia.support.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

import org.cocos2dx.javascript.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    /**
     * With the permission, the launcher starts location. AMap turns the device's GPS position into
     * a fix (shifted to its own coordinates), which is stored; with no city (that needs AMap's
     * servers) the callbacks are told it failed.
     */
    @Test
    public void launcherStoresTheGpsFixAndFailsCallbacksWithoutCity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(30.25);
        gps.setLongitude(120.15);
        gps.setAccuracy(5);
        gps.setTime(System.currentTimeMillis());
        List<String> calls = new ArrayList<>();
        LocationHelper.getInstance(context).addCallback(new LocationHelper.LocationCallback() {
            @Override public void onLocated(AMapLocation location) { calls.add("located"); }
            @Override public void fail() { calls.add("fail"); }
        });

        Robolectric.buildActivity(LauncherActivity.class).setup();
        for (int i = 0; i < 50 && calls.isEmpty(); i++) {
            shadowOf(manager).simulateLocation(gps);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertEquals(List.of("fail"), calls);
        assertEquals(30.25, Double.parseDouble(LocationStore.getLat(context)), 0.01);
        assertEquals(120.15, Double.parseDouble(LocationStore.getLng(context)), 0.01);
    }
}

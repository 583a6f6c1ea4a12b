package com.dratetia.support.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.clutils.prefs.SecurePreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationStoreTest {

    private final List<LocationEvent> events = new ArrayList<>();

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        events.add(event);
    }

    @Test
    public void savedFixIsReadBackAndPosted() {
        Context context = RuntimeEnvironment.getApplication();
        AMapLocation fix = new AMapLocation("gps");
        fix.setCountry("中国");
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setCityCode("0571");
        fix.setDistrict("西湖区");
        fix.setAdCode("330106");
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        EventBus.getDefault().register(this);
        try {
            LocationStore.saveLocation(context, fix);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("0571", LocationStore.getCityCode(context));
        assertEquals("0571", LocationStore.getString(context, "pre_location_city_code", null));
        assertEquals("杭州市", LocationStore.getCity(context));
        assertEquals("30.25", LocationStore.getLat(context));
        assertEquals("120.15", LocationStore.getLng(context));
        assertEquals(1, events.size());
        assertEquals("330106", events.get(0).location.adcode);
        assertSame(events.get(0).location, LocationStore.getLocationLiveData(context).getValue());
    }

    @Test
    public void securePrefsListenersReadThePlainValue() {
        SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication(), "secure_listened", "key");
        List<String> read = new ArrayList<>();
        prefs.registerOnSharedPreferenceChangeListener((changed, key) -> read.add(changed.getString(key, null)));
        prefs.edit().putString("city", "杭州市").commit();
        assertEquals(List.of("杭州市"), read);
    }
}

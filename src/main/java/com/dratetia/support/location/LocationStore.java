/*
 * Persists the fields of the latest AMap fix in SecurePreferences under fixed keys and reads each
 * one back through static getters. The store is opened once by getPrefs, which falls back to
 * LocationHelper's application context when given null. getLocationLiveData builds a single
 * LiveData seeded from the stored fields. saveLocation writes a new fix, then pushes the same
 * LocationInfo to that LiveData and to latestLocation, and posts it on the default EventBus.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocation;
import com.dratetia.support.clutils.prefs.SecurePreferences;

import org.greenrobot.eventbus.EventBus;

public class LocationStore {

    /**
     * All fields are stored as strings except the update time, which is a long in milliseconds.
     */
    private static final String KEY_LOCATION_UPDATE_TIME = "pre_location_update_time";
    private static final String KEY_LOCATION_COUNTRY = "pre_location_country";
    private static final String KEY_LOCATION_PROVINCE = "pre_location_province";
    private static final String KEY_LOCATION_CITY = "pre_location_city";
    private static final String KEY_LOCATION_CITY_CODE = "pre_location_city_code";
    private static final String KEY_LOCATION_DISTRICT = "pre_location_district";
    private static final String KEY_LOCATION_ADCODE = "pre_location_adcode";
    private static final String KEY_LOCATION_ADDRESS = "pre_location_address";
    private static final String KEY_LOCATION_STREET = "pre_location_street";
    private static final String KEY_LOCATION_POINAME = "pre_location_poiname";
    private static final String KEY_LOCATION_LAT = "pre_location_lat";
    private static final String KEY_LOCATION_LNG = "pre_location_lng";
    private static final String CL_LOCATION_SECURE_PREF = "cl_location_secure_pref";
    private static final String CL_LOCATION_SECURE_PREF_KEY = "YOUR_SECURE_PREF_KEY";

    static {
        new MutableLiveData<>();
    }

    /**
     * Returns 0 for a null context without opening the store. The other getters pass null on to
     * getPrefs instead.
     */
    public static long getUpdateTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_LOCATION_UPDATE_TIME, 0L);
    }

    public static String getAdcode(Context context) {
        // Defaults differ by field. Adcode, address, city code, lat and lng fall back to an empty
        // string, while city, district, country, POI name, province and street fall back to null.
        return getPrefs(context).getString(KEY_LOCATION_ADCODE, "");
    }

    public static String getAddress(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_ADDRESS, "");
    }

    @Nullable
    public static String getCity(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_CITY, null);
    }

    public static String getCityCode(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_CITY_CODE, "");
    }

    public static String getDistrict(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_DISTRICT, null);
    }

    public static String getCountry(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_COUNTRY, null);
    }

    public static String getLat(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_LAT, "");
    }

    @NonNull
    public static LiveData<LocationInfo> getLocationLiveData(Context context) {
        // The value is built only on the first call. Later calls return the same object and ignore
        // their context.
        if (liveData == null) {
            synchronized (lock) {
                if (liveData == null) {
                    MutableLiveData<LocationInfo> locationLiveData = new MutableLiveData<>();
                    LocationInfo location = null;
                    // Stored fields are used only when a city code is present. Otherwise the
                    // LiveData is seeded with null.
                    if (!TextUtils.isEmpty(getCityCode(context))) {
                        location = new LocationInfo(getUpdateTime(context), getCountry(context), getProvince(context), getCity(context), getCityCode(context),
                                getDistrict(context), getAdcode(context), getAddress(context), getStreet(context),
                                getPoiName(context), getLat(context), getLng(context));
                    }
                    // setValue is only legal on the main thread, so other threads post the value,
                    // which is applied later unless a location has been saved first.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        locationLiveData.setValue(location);
                    } else {
                        final LocationInfo cached = location;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (locationLiveData.getValue() == null) {
                                locationLiveData.setValue(cached);
                            }
                        });
                    }
                    // Published before a posted seed has run, so an observer attached from another
                    // thread may first see no value.
                    liveData = locationLiveData;
                }
            }
        }
        return liveData;
    }

    /**
     * Missing keys yield defValue. For example, before any save the update time reads as 0.
     */
    private static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static String getLng(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_LNG, "");
    }

    public static String getPoiName(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_POINAME, null);
    }

    @Nullable
    public static String getProvince(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_PROVINCE, null);
    }

    private static SecurePreferences prefs;

    /**
     * The context is used only when the store is first created. After that it is ignored.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (LocationStore.class) {
                if (context == null) {
                    // If LocationHelper was never created, getAppContext returns null and null is
                    // passed on to SecurePreferences.
                    context = LocationHelper.getAppContext();
                }
                if (prefs == null) {
                    prefs = new SecurePreferences(context, CL_LOCATION_SECURE_PREF, CL_LOCATION_SECURE_PREF_KEY);
                }
            }
        }
        return prefs;
    }

    public static String getStreet(Context context) {
        return getPrefs(context).getString(KEY_LOCATION_STREET, null);
    }

    public static String getString(Context context, String key, String defVal) {
        return getPrefs(context).getString(key, defVal);
    }

    /**
     * Starts with no value and, unlike liveData, is never seeded from storage. It only receives
     * values from saveLocation.
     */
    private static final MutableLiveData<LocationInfo> latestLocation = new MutableLiveData<>();

    private static MutableLiveData<LocationInfo> liveData;

    private static final Object lock = new Object();

    public static void saveLocation(Context context, AMapLocation location) {
        if (location == null) {
            return;
        }
        // The update time is the moment of saving, not a time taken from the fix.
        long currentTime = System.currentTimeMillis();
        String country = location.getCountry();
        String province = location.getProvince();
        String city = location.getCity();
        String cityCode = location.getCityCode();
        String district = location.getDistrict();
        String adcode = location.getAdCode();
        String address = location.getAddress();
        String street = location.getStreet();
        String poiname = location.getPoiName();
        // Coordinates are stored as decimal strings, for example 39.9 becomes "39.9", so getLat
        // and getLng return text.
        String lat = String.valueOf(location.getLatitude());
        String lng = String.valueOf(location.getLongitude());
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong(KEY_LOCATION_UPDATE_TIME, currentTime);
        edit.putString(KEY_LOCATION_COUNTRY, country);
        edit.putString(KEY_LOCATION_PROVINCE, province);
        edit.putString(KEY_LOCATION_CITY, city);
        edit.putString(KEY_LOCATION_CITY_CODE, cityCode);
        edit.putString(KEY_LOCATION_DISTRICT, district);
        edit.putString(KEY_LOCATION_ADCODE, adcode);
        edit.putString(KEY_LOCATION_ADDRESS, address);
        edit.putString(KEY_LOCATION_STREET, street);
        edit.putString(KEY_LOCATION_POINAME, poiname);
        edit.putString(KEY_LOCATION_LAT, lat);
        edit.putString(KEY_LOCATION_LNG, lng);
        // apply writes to disk asynchronously. The LiveData updates and the event below run
        // without waiting for it.
        edit.apply();
        LocationInfo value = new LocationInfo(currentTime, country, province, city, cityCode, district, adcode, address, street, poiname, lat, lng);
        // The cast holds because getLocationLiveData always returns a MutableLiveData it created
        // itself.
        MutableLiveData<LocationInfo> liveData = (MutableLiveData<LocationInfo>) getLocationLiveData(context);
        // LiveData.setValue must run on the main thread, so saveLocation must be called there.
        liveData.setValue(value);
        latestLocation.setValue(value);
        // Subscribers of the default EventBus get the same LocationInfo object that the LiveData
        // observers receive.
        EventBus.getDefault().post(new LocationEvent(value));
    }

}

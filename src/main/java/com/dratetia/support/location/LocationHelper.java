/*
 * Wraps one AMap location client in a process-wide singleton that serves one-shot requests.
 * Callers register LocationCallback objects with addCallback and then call startLocation, which
 * starts continuous high-accuracy updates every 2000 ms. InnerLocationListener saves the first
 * error-free fix to LocationStore. It then passes the fix to handleLocation, which checks it and
 * calls onLocated, or fail if the fix is rejected, and then destroys the client. After five
 * listener calls without an error-free fix, every callback gets fail. Callbacks are cleared after
 * each notification, and state, callbacks and client are changed under LOCK.
 */
package com.dratetia.support.location;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {

    private Context context;

    private AMapLocationClient client;

    private InnerLocationListener listener;

    private static LocationHelper instance;

    private List<LocationCallback> callbacks = new ArrayList<>();

    private AMapLocation lastLocation;

    /**
     * Counts listener invocations since the last stopLocation, which resets it to 0.
     */
    private int retryCount;

    /**
     * Starts at 0, which matches none of the STATE_ constants. startLocation proceeds from every
     * value except STATE_START.
     */
    public int state;

    private static final Object LOCK = new Object();

    private static final int STATE_SUCCESS = 1;

    private static final int STATE_START = 2;

    private static final int STATE_FAIL = 3;

    private static final int STATE_STOP = 4;

    private LocationHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's
        // Activity or Service.
        this.context = context.getApplicationContext();
        listener = new InnerLocationListener();
    }

    protected static Context getAppContext() {
        if (instance != null) {
            return instance.context;
        }
        return null;
    }

    /**
     * Creation is not synchronized. Once an instance exists, the context passed to later calls is
     * ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    private void handleLocation(AMapLocation location) {
        synchronized (LOCK) {
            // A fix is rejected when latitude or longitude is exactly 0, or when both city and
            // district are empty. For example, a fix at latitude 0.0 goes to notifyFailure even
            // though its error code was 0.
            if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0 ||
                    (TextUtils.isEmpty(location.getCity()) && TextUtils.isEmpty(location.getDistrict()))) {
                this.notifyFailure();
                return;
            }
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onLocated(location);
                }
                // Callbacks fire once. After a result they are removed, so a later request needs
                // them added again.
                callbacks.clear();
            }
        }
    }

    private void notifyFailure() {
        synchronized (LOCK) {
            state = STATE_FAIL;
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).fail();
            }
            callbacks.clear();
        }
    }

    private void stopLocation() {
        synchronized (LOCK) {
            // Only a running request becomes STATE_STOP. A STATE_SUCCESS or STATE_FAIL set just
            // before this call is kept.
            if (state == STATE_START) {
                state = STATE_STOP;
            }
            this.retryCount = 0;
            if (client != null) {
                try {
                    client.unRegisterLocationListener(listener);
                    client.onDestroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            client = null;
        }
    }

    public void addCallback(LocationCallback callback) {
        synchronized (LOCK) {
            // Duplicates are detected with contains, so the same callback object is never notified
            // twice for one result.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void startLocation() {
        synchronized (LOCK) {
            // A second call while a request runs is ignored. Callbacks added meanwhile are served
            // by that running request.
            if (state == STATE_START) {
                return;
            }
            state = STATE_START;
            client = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The client reports repeatedly rather than once, which gives the listener repeated
            // chances to get a good fix. The listener stops the client itself.
            option.setOnceLocation(false);
            option.setInterval(2000);
            client.setLocationListener(listener);
            client.setLocationOption(option);
            client.startLocation();
        }
    }

    public interface LocationCallback {
        void onLocated(AMapLocation location);
        void fail();
    }

    private class InnerLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // Incremented before the check, so a successful call also counts. stopLocation then
            // resets the counter.
            retryCount++;
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                lastLocation = aMapLocation;
                state = STATE_SUCCESS;
                // The fix is stored before handleLocation checks it, so a fix that handleLocation
                // rejects is still saved and published by LocationStore.
                LocationStore.saveLocation(context, aMapLocation);
                handleLocation(aMapLocation);
                stopLocation();
            } else if (retryCount >= 5) {
                notifyFailure();
                stopLocation();
            }

        }
    }
}

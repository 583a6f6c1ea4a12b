/*
 * Sends device orientation to a web page. Accelerometer and magnetometer readings arrive through
 * onSensorChanged, and the latest readings are kept in the gravity and geomagnetic fields between
 * events. Each accelerometer reading turns the latest pair into azimuth, pitch and roll in whole
 * degrees. The result is serialized with Gson and posted to the page through WebNotifier. stop
 * unregisters this listener from the sensor manager it was given.
 */
package com.dratetia.support.ad.utils.webExtra;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.webkit.WebView;

import com.dratetia.support.ad.model.OrientationPayload;
import com.google.gson.Gson;

public class OrientationReporter implements SensorEventListener {

    private SensorManager sensorManager;
    private WebNotifier notifier;
    private Gson gson;

    public OrientationReporter(final WebView webView, SensorManager sensorManager){
        super();
        this.gson = new Gson();
        this.sensorManager = sensorManager;
        this.notifier = new WebNotifier(webView);
        this.gravity = new float[3];
        this.rotationMatrix = new float[9];
        this.geomagnetic = new float[3];
        this.orientation = new float[3];
    }

    public void stop(){
        sensorManager.unregisterListener(this);
    }

    // 重力数据
    private float[] gravity;

    // 旋转矩阵
    private float[] rotationMatrix;

    // 地磁field
    private float[] geomagnetic;

    private float[] orientation;

    public void reportOrientation() {
        // Fills rotationMatrix from the latest gravity and geomagnetic vectors, and null skips the
        // inclination matrix. getOrientation then writes azimuth, pitch and roll, in radians, into
        // orientation[0], [1] and [2].
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // The names follow the rotation axis: azimuth turns about z, pitch about x and roll about
        // y.
        double z = Math.toDegrees(orientation[0]);
        double x = Math.toDegrees(orientation[1]);
        double y = Math.toDegrees(orientation[2]);
        // The int casts drop the fraction toward zero, so 45.9 degrees becomes 45 and -12.7
        // becomes -12.
        OrientationPayload payload = new OrientationPayload(
                new OrientationPayload.Angles(Integer.valueOf((int)z), Integer.valueOf((int)x), Integer.valueOf((int)y))
        );
        notifier.postNotification(gson.toJson(payload));
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Magnetic readings are only stored; they take effect at the next accelerometer event.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = sensorEvent.values;
        }

        // Each accelerometer event stores gravity and sends one report, so reports follow the
        // accelerometer's rate.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = sensorEvent.values;
            reportOrientation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

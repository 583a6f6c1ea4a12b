/*
 * Detects a shake from motion-sensor readings and reports it to a web page. Each event arriving at
 * least 100 ms after the last accepted one is compared with the previous reading. A large enough
 * change per unit of time vibrates the device, marks the shared JsResponse as a success, passes it
 * to the CLWebView and unregisters the listener. The listener also unregisters after 261 accepted
 * readings, even if no shake occurs.
 */
package com.dratetia.support.clwebview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.webkit.WebView;

/**
 * 摇一摇监听
 */
class ShakeListener implements SensorEventListener {

    private int shakeCount;
    private long lastTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private JsResponse response;
    private CLWebView webView;
    private Vibrator vibrator;

    /**
     * Any WebView that is not a CLWebView is stored as null, so a shake still vibrates and
     * unregisters but sends nothing.
     */
    public ShakeListener(WebView webView, SensorManager sensorManager, Vibrator vibrator, JsResponse response) {
        this.sensorManager = sensorManager;
        this.response = response;
        this.vibrator = vibrator;

        if (webView != null) {
            if (webView instanceof CLWebView) {
                this.webView = (CLWebView) webView;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // On the first event lastTime is 0, so time is the whole epoch in milliseconds and the
        // score is near zero; that event only seeds the last readings.
        long time = currentTime - lastTime;
        //间隔小于100毫秒则忽略
        if (time < 100) return;

        shakeCount++;
        lastTime = currentTime;

        //获取三轴方向数据
        float[] ambient = event.values;
        float x = ambient[0];
        float y = ambient[1];
        float z = ambient[2];

        //计算三轴上的运动量
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        //计算振动量
        double distanceQuantity = Math.sqrt(dx * dx + dy * dy + dz * dz);

        //计算平均振动量
        double accuracy = (distanceQuantity / time) * 10000;

        //摇晃阀值
        if (accuracy >= 3000) {
            //震动反馈
            if (vibrator != null) {
                //震动200毫秒，-1表示不重复
                long[] patter = new long[]{0, 200};
                vibrator.vibrate(patter, -1);
            }

            response.putInt("code", 1);
            response.setResult(1);

            if (webView != null) {
                webView.sendResponse(response);
            }

            //记得关闭，否则会执行多次
            sensorManager.unregisterListener(this);
        }

        // Accepted readings are at least 100 ms apart, so this stop comes no sooner than about 26
        // seconds after the first one.
        if (shakeCount > 260) {
            //记得关闭，否则会执行多次
            sensorManager.unregisterListener(this);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}

package com.dratetia.support.ad.utils.webExtra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The ad library's web helpers, which nothing in the app calls: orientation goes to the page as a notification event. */
@RunWith(RobolectricTestRunner.class)
public class OrientationReporterTest {

    @Test
    public void accelerometerReadingPostsTheOrientationToThePage() {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(context);
        OrientationReporter reporter = new OrientationReporter(webView, (SensorManager) context.getSystemService(Context.SENSOR_SERVICE));

        // A magnetic reading alone is only kept.
        reporter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{0f, 22f, -43f}).build());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        // Lying flat with north ahead: every angle is 0.
        reporter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, 9.81f}).build());
        assertEquals("var event = new CustomEvent('__CLNativeDidPostNotification', {detail: {\"angles\":{\"z\":0,\"x\":0,\"y\":0}}});"
                + "window.dispatchEvent(event);", shadowOf(webView).getLastEvaluatedJavascript());
    }
}

package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidFactoryTest {

    @Test
    public void uuidStaysTheSameAcrossCallsAndIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start (analytics init) may have made the instance for an earlier test's app.
        Field instance = DeviceUuidFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UUID first = DeviceUuidFactory.getInstance(context).getDeviceUuid();
        assertNotNull(first);
        assertEquals(first, DeviceUuidFactory.getInstance(context).getDeviceUuid());
        assertEquals(first.toString(), context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                .getString("device_id", null));
    }
}

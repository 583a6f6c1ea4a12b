package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidFactoryTest {

    /** The app's start (HostManager.init) makes the singleton; an earlier test's one has another app's preferences. */
    @Before
    public void forgetEarlierInstance() throws Exception {
        java.lang.reflect.Field instance = DeviceUuidFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void uuidStaysTheSameAcrossCallsAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        UUID first = DeviceUuidFactory.getInstance(context).getDeviceUuid();
        assertNotNull(first);
        assertEquals(first, DeviceUuidFactory.getInstance(context).getDeviceUuid());
        assertEquals(first.toString(), context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE)
                .getString("device_id", null));
    }
}

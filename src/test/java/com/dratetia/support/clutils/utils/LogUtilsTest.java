package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @After
    public void tearDown() {
        LogUtils.setDebug(false);
    }

    @Test
    public void loggerWritesOnlyWhileTheSwitchIsOn() {
        ShadowLog.clear();
        LogUtils.d("hidden");
        LogUtils.logError(new IllegalStateException("hidden too"));
        assertTrue(ShadowLog.getLogsForTag("clutils").isEmpty());

        LogUtils.setDebug(true);
        assertTrue(LogUtils.isDebug());
        LogUtils.debug("shown");
        assertEquals(1, ShadowLog.getLogsForTag("clutils").size());
        assertEquals("shown", ShadowLog.getLogsForTag("clutils").get(0).msg);
    }
}

package net.melnovio.monitor;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedMonitorTest {

    @Test
    public void samplesClassifyAndIdleSamplesAreIgnored() {
        SpeedMonitor monitor = SpeedMonitor.getInstance();
        // 12500 bytes per second is 100 kbps: below 150, so POOR.
        for (int i = 0; i < 5; i++) {
            monitor.recordSample(12500, 1000);
        }
        assertEquals(NetworkQuality.POOR, monitor.getQuality());
        // 100 bytes per second is under 3 kbps and is dropped.
        monitor.recordSample(100, 1000);
        assertEquals(NetworkQuality.POOR, monitor.getQuality());
        // 500000 bytes per second is 4000 kbps.
        for (int i = 0; i < 60; i++) {
            monitor.recordSample(500000, 1000);
        }
        assertEquals(NetworkQuality.EXCELLENT, monitor.getQuality());
    }

    @Test
    public void listenersAreToldWhenTheQualitySwitches() {
        SpeedMonitor monitor = SpeedMonitor.getInstance();
        List<NetworkQuality> told = new ArrayList<>();
        monitor.addListener(told::add);
        for (int i = 0; i < 200; i++) {
            monitor.recordSample(500000, 1000);
        }
        for (int i = 0; i < 200; i++) {
            monitor.recordSample(12500, 1000);
        }
        assertEquals(NetworkQuality.POOR, told.get(told.size() - 1));
    }
}

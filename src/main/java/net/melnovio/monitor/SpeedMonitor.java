/*
 * Turns byte-count samples into a smoothed rate in kilobits per second and a NetworkQuality band,
 * and notifies listeners when the accepted band changes. A change in band only opens a candidate
 * switch. Later samples must stay in that candidate band, and once pendingCount reaches five,
 * shouldSwitch must see the estimate well past the accepted band's edge before the switch is
 * applied. addListener, recordSample and getQuality synchronize on the shared instance, so
 * listeners run while its lock is held.
 */
package net.melnovio.monitor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class SpeedMonitor {
    private final SmoothedSpeed smoothedSpeed = new SmoothedSpeed(0.05);
    private final AtomicReference<NetworkQuality> currentQuality;
    private final ArrayList<QualityListener> listeners;
    /**
     * Band proposed by the last differing estimate; meaningful only while switching is true.
     */
    private AtomicReference<NetworkQuality> candidateQuality;
    /**
     * Samples seen while switching. It is reset to 1, not 0, after a switch or cancel, and is not
     * reset when a new switch opens, so the count carries over.
     */
    private int pendingCount;
    private volatile boolean switching = false;
    public static SpeedMonitor getInstance() {
        return SpeedMonitorHolder.INSTANCE;
    }

    private SpeedMonitor() {
        currentQuality = new AtomicReference<>(NetworkQuality.UNKNOWN);
        listeners = new ArrayList<>();
    }

    /**
     * Thresholds in kbps: 100 maps to POOR, 150 to MODERATE, 2000 to EXCELLENT, and the -1
     * estimate before any sample maps to UNKNOWN.
     */
    private NetworkQuality qualityOf(final double speed) {
        if (speed < 0.0) {
            return NetworkQuality.UNKNOWN;
        } else if (speed < 150.0) {
            return NetworkQuality.POOR;
        } else if (speed < 550.0) {
            return NetworkQuality.MODERATE;
        } else if (speed < 2000.0) {
            return NetworkQuality.GOOD;
        } else {
            return NetworkQuality.EXCELLENT;
        }
    }

    /**
     * Each listener gets the accepted band, not the raw estimate. A listener that throws stops
     * delivery to the listeners after it.
     */
    private void notifyListeners() {
        try {
            final int numListeners = listeners.size();
            for (int i = 0; i < numListeners; ++i) {
                listeners.get(i).onQualityChanged(
                        currentQuality.get());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void addListener(QualityListener listener) {
        listeners.add(listener);
    }

    /**
     * Applies hysteresis around the accepted band: the band is left upward only above 125% of its
     * upper edge, and downward only below 80% of its lower edge. UNKNOWN always allows the switch.
     */
    private boolean shouldSwitch() {
        if (smoothedSpeed == null) {
            return false;
        }

        try {
            double lowerBound;
            double upperBound;
            NetworkQuality quality = currentQuality.get();
            switch (quality) {
                case POOR:
                    lowerBound = 0.0;
                    upperBound = 150.0;
                    break;
                case MODERATE:
                    lowerBound = 150.0;
                    upperBound = 550.0;
                    break;
                case GOOD:
                    lowerBound = 550.0;
                    upperBound = 2000.0;
                    break;
                case EXCELLENT:
                    lowerBound = 2000.0;
                    upperBound = Float.MAX_VALUE;
                    break;
                default:
                    return true;
            }
            final double target = smoothedSpeed.getEstimate();
            // With MODERATE accepted (150 to 550), an estimate of 600 stays put because 600 <
            // 687.5, while 700 or anything under 120 switches.
            if (target > upperBound) {
                if (target > (upperBound * (1 + 0.25))) {
                    return true;
                }
            } else if (target < (lowerBound * (1 - 0.20))) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    public synchronized void recordSample(final long byteCount, final long timeSpan) {
        // bytes per millisecond * 8, i.e. kilobits per second
        double bps = byteCount * 1.0 / timeSpan * 8.0;
        // The division runs before this guard, so a zero span yields Infinity or NaN rather than
        // an exception and is then discarded, as are rates under 3 kbps. Example: 125000 bytes in
        // 1000 ms gives 1000 kbps.
        if (timeSpan == 0 || bps < 3) {
            return;
        }
        try {
            smoothedSpeed.addSample(bps);
            NetworkQuality quality = getQuality();
            if (switching) {
                ++pendingCount;
                // A sample outside the candidate band cancels the switch; a later differing sample
                // must open a new one.
                if (quality != candidateQuality.get()) {

                    switching = false;
                    pendingCount = 1;
                }
                // From five pending samples on, the hysteresis check repeats on every sample until
                // it passes or the switch is cancelled.
                if (pendingCount >= 5) {
                    if (shouldSwitch()) {

                        switching = false;
                        pendingCount = 1;
                        // Reached only when this sample's band equals the candidate, because a
                        // mismatch above resets pendingCount to 1.
                        currentQuality.set(candidateQuality.get());
                        notifyListeners();
                    }
                }
                return;
            }
            // When not switching, a band that differs from the accepted one opens a candidate
            // without changing the accepted band yet.
            if (currentQuality.get() != quality) {

                switching = true;
                candidateQuality = new AtomicReference<>(quality);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reports the band of the raw estimate, which can differ from the hysteresis-filtered band
     * that listeners receive.
     */
    public synchronized NetworkQuality getQuality() {
        if (smoothedSpeed == null) {
            return NetworkQuality.UNKNOWN;
        }

        try {
            return qualityOf(smoothedSpeed.getEstimate());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return NetworkQuality.UNKNOWN;
    }


    public interface QualityListener {
        void onQualityChanged(NetworkQuality quality);
    }

    private static class SpeedMonitorHolder {
        public static final SpeedMonitor INSTANCE = new SpeedMonitor();
    }
}

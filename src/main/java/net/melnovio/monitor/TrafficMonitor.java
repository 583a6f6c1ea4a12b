/*
 * Samples the device's received-byte counters once per second on the DownloadWatchDog looper and
 * feeds each delta and elapsed time into SpeedMonitor. Before each read, the current Wi-Fi state
 * decides whether non-mobile or mobile bytes are read. Sampling is reference-counted. The first
 * startSampling starts the handler loop, and the last stopSampling stops it, takes a closing
 * sample and clears the baseline.
 */
package net.melnovio.monitor;

import app.download.core.engine.impl.util.DownloadChunkUtils;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.thread.DownloadWatchDog;

import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("EmptyCatchBlock")
public class TrafficMonitor {
    private static final String TAG = "TrafficMonitor";
    private static volatile TrafficMonitor sInstance;
    public static volatile boolean useTotalTraffic;
    private final SpeedMonitor speedMonitor;

    /**
     * Static baseline; -1 means none, so the next sample only records a baseline and reports
     * nothing.
     */
    private static long lastRxBytes = -1;
    /**
     * uptime (ms) of the last sample, 0 if not yet sampled.
     */
    private long lastSampleTime;
    /**
     * Outstanding startSampling calls; only the 0-to-1 and 1-to-0 transitions act.
     */
    private final AtomicInteger mSamplingCounter;
    private final SamplingHandler mHandler;

    public static TrafficMonitor getInstance()
    {
        if (sInstance == null) {
            synchronized (TrafficMonitor.class) {
                if (null == sInstance) {
                    sInstance = new TrafficMonitor();
                }
            }
        }

        return sInstance;
    }

    /**
     * Received bytes on all non-mobile interfaces.
     *
     * @return bytes
     */
    public static long getWifiRxBytes() {
        return TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
    }



    public static void refreshTrafficMode() {
        // Called on every sample, so a network change switches counters at the next tick.
        useTotalTraffic = DownloadChunkUtils.isWifi(DownloadProvider2.getAppContext());
    }


    public void startSampling() {
        try {
            ForegroundServiceHelper.log(TAG, "startSampling: mSamplingCounter = " + mSamplingCounter);
            // The first tick runs at once with no baseline. The next tick, one second later,
            // reports against the time stored here.
            if (mSamplingCounter.getAndIncrement() == 0) {
                mHandler.start();
                lastSampleTime = SystemClock.uptimeMillis();
            }
        } catch (Throwable ex) {
        }
    }

    public void stopSampling() {
        try {
            ForegroundServiceHelper.log(TAG, "stopSampling: mSamplingCounter = " + mSamplingCounter);
            // Each start needs one matching stop. The final stop ends the loop, then takes the
            // closing sample on the caller's thread.
            if (mSamplingCounter.decrementAndGet() == 0) {
                mHandler.stop();
                resetSampling();
            }
        } catch (Throwable ex) {
        }
    }

    private TrafficMonitor() {

        speedMonitor = SpeedMonitor.getInstance();
        mSamplingCounter = new AtomicInteger();
        mHandler = new SamplingHandler(DownloadWatchDog.getLooper());
    }

    /**
     * Reads the received byte counter and passes the delta since the last sample,
     * together with the elapsed time, to the SpeedMonitor.
     */
    protected void sampleTraffic() {
        try {
            refreshTrafficMode();
            long now;
            // If the mode changed since the previous sample, the delta compares different
            // counters. A negative result gives a rate under 3 kbps, which SpeedMonitor drops.
            long newTotalRxBytes = useTotalTraffic ? getWifiRxBytes() : TrafficStats.getMobileRxBytes();

            long deltaRx = newTotalRxBytes - lastRxBytes;
            // Example: 250000 bytes over 1000 ms reaches SpeedMonitor as 2000 kbps, which alone
            // would be EXCELLENT.
            if (lastRxBytes >= 0) {
                synchronized (this) {
                    now = SystemClock.uptimeMillis();
                    speedMonitor.recordSample(deltaRx, now - lastSampleTime);
                    lastSampleTime = now;
                }
            }

            lastRxBytes = newTotalRxBytes;
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Takes a last sample and then clears the stored byte counter.
     */
    protected void resetSampling() {
        sampleTraffic();
        // Cleared after the closing sample, so a later start does not report bytes received while
        // stopped.
        lastRxBytes = -1;
    }

    // Samples once per second while sampling is active.
    private class SamplingHandler extends Handler {

        public SamplingHandler(Looper looper) {
            super(looper);
        }

        public void start() {
            sendEmptyMessage(1);
        }

        public void stop() {
            removeMessages(1);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sampleTraffic();
                // Rescheduling after each sample keeps the loop running until stop removes the
                // pending message. The spacing is one second plus handling time, which the
                // measured span accounts for.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }
}

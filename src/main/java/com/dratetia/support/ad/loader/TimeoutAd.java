/*
 * Wraps a load callback so it runs at most once and records when it ran. A main-looper Handler
 * fires loadAd on its own after timeoutMillis. Once scheduleTimeout is called, the handler runs
 * the queue's callback instead, because scheduling clears everything pending on it.
 */
package com.dratetia.support.ad.loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.os.Handler;
import android.os.Looper;

public final class TimeoutAd implements TimedAd {
    private final Function0<Unit> loadCallback;
    private final Handler handler;
    private final long timeoutMillis;
    private long loadTime;
    private boolean loaded;

    public TimeoutAd(Function0<Unit> loadCallback, long timeoutMillis, boolean loaded) {
        this.loadCallback = loadCallback;
        this.timeoutMillis = timeoutMillis;
        this.loaded = loaded;

        handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                loadAd();
            }
        }, timeoutMillis);

        // loadTime stays -1 until loadAd records the start time.
        loadTime = -1;
    }

    @Override
    public void scheduleTimeout(long delayMillis, Function0<Unit> timeOver) {
        if (delayMillis > 0) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new TimeoutRunnable(timeOver), delayMillis);
        }
    }

    @Override
    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long t) {
        loadTime = t;
    }

    @Override
    public void loadAd() {
        // The flag makes the callback run once, even if both the queue and the fallback timer call
        // loadAd.
        if (loaded) {
            return;
        }
        loaded = true;
        setLoadTime(System.currentTimeMillis());
        loadCallback.invoke();
    }
}

/*
 * Re-runs IntervalProvider callbacks on a single background looper shared by every instance.
 * sendDelayed posts a message carrying the provider, and handleMessage calls getInterval and
 * reschedules the same provider after that many milliseconds while the result is positive. A
 * provider therefore repeats until it returns 0 or less, throws, or stop clears the handler.
 */
package com.ss.android.socialbase.downloader.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 在共享的looper上按间隔反复调度IntervalProvider，间隔小于等于0时停止
 */
public final class DownloadWatchDog implements Handler.Callback {

    /**
     * Null after stop; each method copies it to a local first so a concurrent stop cannot null it
     * between the check and the send.
     */
    private volatile Handler handler = new Handler(LooperHolder.looper, this);

    /**
     * The looper thread starts on first use of the holder and is never quit.
     */
    private static class LooperHolder {
        private static final Looper looper;

        static {
            HandlerThread handlerThread = new HandlerThread("DownloadWatchDog");
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
    }

    public static Looper getLooper() {
        return LooperHolder.looper;
    }

    public void sendDelayed(IntervalProvider intervalProvider, long delay) {
        Handler tmp = handler;
        if (tmp == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 0;
        message.obj = intervalProvider;
        tmp.sendMessageDelayed(message, delay);
    }

    public void stop() {
        Handler tmp = handler;
        if (tmp == null) {
            return;
        }
        handler = null;
        tmp.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            try {
                final IntervalProvider intervalProvider = (IntervalProvider) msg.obj;
                final long interval = intervalProvider.getInterval();
                if (interval > 0) {
                    sendDelayed(intervalProvider, interval);
                }
            } catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        return true;
    }

    public interface IntervalProvider {
        long getInterval();
    }
}

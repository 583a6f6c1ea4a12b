/*
 * Runs posted Runnables on its own HandlerThread and accepts posts made before that thread's
 * looper exists. Until onLooperPrepared creates the Handler under the lock, posts are queued with
 * their delays; the queue is then drained into the new Handler. Queued work runs only after start.
 */
package com.ss.android.socialbase.downloader.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 支持异步队列的looper thread
 */

public class LooperThread {

    private Handler handler;

    private WorkerThread2 workerThread;

    private Object lock = new Object();

    private Queue<DelayedRunnable> pendingTasks;

    public LooperThread(String tag) {
        pendingTasks = new ConcurrentLinkedQueue<>();
        workerThread = new WorkerThread2(tag);
    }

    public void start() {
        workerThread.start();
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, long delayed) {
        if (handler == null) {
            // Re-checking under the lock means a post racing with onLooperPrepared is either
            // queued before the Handler is set, and so drained, or sent straight to it.
            synchronized (lock) {
                if (handler == null) {
                    pendingTasks.add(new DelayedRunnable(runnable, delayed));
                    return;
                }
            }
        }
        handler.postDelayed(runnable, delayed);
    }

    public void quit() {
        workerThread.quit();
    }

    private class WorkerThread2 extends HandlerThread {

        WorkerThread2(String tag) {
            super(tag);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            Looper looper = getLooper();

            synchronized (lock) {
                handler = new Handler(looper);
            }

            // Delays count from draining, not from the original post: a task posted with 100 ms
            // and drained 50 ms later runs about 150 ms after posting.
            while (!pendingTasks.isEmpty()) {
                DelayedRunnable delayed = pendingTasks.poll();
                handler.postDelayed(delayed.runnable, delayed.delay);
            }
        }
    }

    private class DelayedRunnable {
        public Runnable runnable;
        public long delay;

        public DelayedRunnable(Runnable runnable, long delay) {
            this.runnable = runnable;
            this.delay = delay;
        }
    }
}

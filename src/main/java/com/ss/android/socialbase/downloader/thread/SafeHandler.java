/*
 * Forwards each message to a listener held only through a weak reference, so pending messages do
 * not keep the listener reachable; after it is collected, messages are dropped silently.
 */
package com.ss.android.socialbase.downloader.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 内部持有listener的弱引用，不会形成解除引用无法GC的问题
 */
public class SafeHandler extends Handler {

    private final WeakReference<MessageListener> listenerRef;

    public SafeHandler(Looper looper, MessageListener messageListener) {
        super(looper);
        listenerRef = new WeakReference<>(messageListener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener messageListener = listenerRef.get();
        // Null messages are ignored as well.
        if (messageListener != null && msg != null) {
            messageListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message message);
    }
}

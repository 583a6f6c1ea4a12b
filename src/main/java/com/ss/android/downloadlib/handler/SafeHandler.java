/*
 * Handler that forwards each message arriving on its looper to a listener it holds only weakly.
 * The handler therefore does not keep the listener reachable.
 */
package com.ss.android.downloadlib.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }


    public SafeHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener has been collected, or when the message is null, the message is
        // dropped silently.
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null){
            listener.onMessage(msg);
        }
    }
}

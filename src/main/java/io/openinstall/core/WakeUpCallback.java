package io.openinstall.core;

import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;

import sdk.internal.task.CallbackTask;

/**
 * Hands a wake-up answer or its failure to the listener on the handler's looper.
 */
class WakeUpCallback implements CallbackTask.Callback<AppData> {
    private final CoreHandler handler;
    private final AppWakeUpListener listener;
    private final Uri uri;

    WakeUpCallback(CoreHandler handler, AppWakeUpListener listener, Uri uri) {
        this.handler = handler;
        this.listener = listener;
        this.uri = uri;
    }

    @Override
    public void onResult(final AppData result, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onWakeUp(result);
                } else {
                    listener.onError(uri + " : " + error);
                }
            }
        });
    }
}

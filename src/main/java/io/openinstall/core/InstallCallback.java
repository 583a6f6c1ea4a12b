package io.openinstall.core;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;

import sdk.internal.task.CallbackTask;

/**
 * Hands an install answer or its failure to the listener on the handler's looper.
 */
class InstallCallback implements CallbackTask.Callback<AppData> {
    private final CoreHandler handler;
    private final AppInstallListener listener;

    InstallCallback(CoreHandler handler, AppInstallListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onResult(final AppData result, final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onInstall(result);
                } else {
                    listener.onError(error.toString());
                }
            }
        });
    }
}

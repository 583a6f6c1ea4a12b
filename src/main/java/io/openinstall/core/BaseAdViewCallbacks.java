package io.openinstall.core;

import com.fm.openinstall.listener.GetUpdateApkListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdk.internal.log.Logger;

/**
 * Copies the app's own APK to the target path and hands the path (null when the copy failed) to
 * the listener on the handler's looper.
 */
class BaseAdViewCallbacks implements Runnable {
    private final CoreHandler handler;
    private final String source;
    private final String target;
    private final GetUpdateApkListener listener;

    BaseAdViewCallbacks(CoreHandler handler, String source, String target, GetUpdateApkListener listener) {
        this.handler = handler;
        this.source = source;
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void run() {
        String path = target;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.log("apk copy failed: " + e);
            path = null;
        }
        final String result = path;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetFinish(result);
            }
        });
    }
}

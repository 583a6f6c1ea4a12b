package io.openinstall.core;

import android.net.Uri;

import app.sdk.http.ResponseResult;

import com.fm.openinstall.model.AppData;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Reports the Uri that woke the app and gets the channel and data the server holds for it.
 */
class WakeUpRequest implements Callable<AppData> {
    private final CoreHandler handler;
    private final Uri uri;

    WakeUpRequest(CoreHandler handler, Uri uri) {
        this.handler = handler;
        this.uri = uri;
    }

    @Override
    public AppData call() throws Exception {
        ResponseResult result = Requests.post(handler, "wakeup", Requests.uriBody(uri));
        if (result.getStatus() != ResponseResult.ResultStatus.SUCCESS) {
            throw new IOException(result.getMessage());
        }
        return handler.parseAppData(result.getBody());
    }
}

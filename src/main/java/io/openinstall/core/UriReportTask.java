package io.openinstall.core;

import android.net.Uri;

import sdk.internal.log.Logger;

/**
 * Reports a Uri the app was opened with.
 */
class UriReportTask implements Runnable {
    private final CoreHandler handler;
    private final Uri uri;

    UriReportTask(CoreHandler handler, Uri uri) {
        this.handler = handler;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.log("uri " + uri + " : " + Requests.post(handler, "uri", Requests.uriBody(uri)).getStatus());
    }
}

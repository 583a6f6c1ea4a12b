/*
 * Reads a prepared connection off the UI thread and escapes the text into the shared JsResponse
 * under "body", or sets result -1 on any exception, then posts FetchCompleteTask to the view
 * either way.
 */
package com.dratetia.support.clwebview;

import android.webkit.WebView;

import com.dratetia.support.clutils.utils.IoUtils;

import java.net.URLConnection;

class FetchThread extends Thread {

    final URLConnection connection;
    final JsResponse response;
    final WebView view;
    final JsBridgeWebViewClient client;

    FetchThread(JsBridgeWebViewClient client, URLConnection connection, JsResponse response, WebView view) {
        this.client = client;
        this.connection = connection;
        this.response = response;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            String json = IoUtils.toStringDefault(connection.getInputStream());
            String strBody = json.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
            // Escapes each double quote that follows a non-backslash character; a quote at
            // position 0 has no character before it and is left as it is.
            strBody = strBody.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
            strBody = strBody.replace("\r", "\\r").replace("\n", "\\n");
            response.putString("body", strBody);
            view.post(new FetchCompleteTask(this));
        } catch (Exception e) {
            response.setResult(-1);
            view.post(new FetchCompleteTask(this));
        }
    }
}

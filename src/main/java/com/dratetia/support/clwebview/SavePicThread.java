/*
 * Downloads a picture from a prepared connection on its own thread, writes it into
 * JsBridgeHelper's save directory as a .jpg named from the current time in milliseconds, copies it
 * into the media store and requests a media scan. It posts SavePicSuccessTask to the view on
 * success, or SavePicFailureTask if any step throws.
 */
package com.dratetia.support.clwebview;

import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dratetia.support.clutils.utils.IoUtils;
import com.dratetia.support.clutils.utils.SystemUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;

class SavePicThread extends Thread {

    final JsBridgeWebViewClient client;
    final URLConnection connection;
    final WebView view;

    final JsResponse response;

    SavePicThread(JsBridgeWebViewClient client, URLConnection connection, WebView view, JsResponse response) {
        this.client = client;
        this.connection = connection;
        this.view = view;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            File saveDir = JsBridgeHelper.getSaveDir(client.context);

            // getInputStream sends the request here, off the UI thread.
            InputStream is = connection.getInputStream();

            File file = new File(saveDir, System.currentTimeMillis() + ".jpg");
            IoUtils.writeFile(file, is);
            IoUtils.closeQuietly(is);
            MediaStore.Images.Media.insertImage(client.context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            SystemUtils.scanMediaFile(client.context, Uri.fromFile(file));

            view.post(new SavePicSuccessTask(this));
        } catch (Exception e) {
            view.post(new SavePicFailureTask(this));
        }
    }

}

/*
 * Converts a WebResource into Android's WebResourceResponse and fills any gaps. The resource's own
 * MIME type wins over the one passed in, and a null or empty charset becomes UTF-8. On API 21 and
 * later the status, reason phrase and headers are carried over. Null is returned when there is no
 * resource or the chosen MIME is empty.
 */
package com.dratetia.support.webviewcache;

import android.os.Build;
import android.webkit.WebResourceResponse;

public final class WebResourceResponseFactory {
    /**
     * Stateless singleton; the private constructor leaves INSTANCE as the only object.
     */
    public static final WebResourceResponseFactory INSTANCE = new WebResourceResponseFactory();

    private WebResourceResponseFactory() {
    }

    public final WebResourceResponse createResponse(WebResource resource, String urlMine) {
        if (resource == null) {
            return null;
        } else {
            String mimeType = resource.getMimeType();
            String mime = mimeType != null?mimeType:urlMine;
            if (mime.length() == 0) {
                return null;
            } else {
                CharSequence charsetText = (CharSequence)resource.getCharset();
                String charset = (charsetText == null || charsetText.length() == 0) ? "UTF-8" : resource.getCharset();
                // Older platforms only have the three-argument constructor, so status code, reason
                // and headers are dropped there.
                if (Build.VERSION.SDK_INT >= 21) {
                    int responseCode = resource.getResponseCode();
                    String reasonPhrase = resource.getReasonPhrase();
                    // The status constructor rejects an empty reason phrase, so one is supplied:
                    // "OK" for 200 and "ERR" for any other code, such as 404.
                    if (reasonPhrase == null || reasonPhrase.length() == 0) {
                        reasonPhrase = responseCode == 200?"OK":"ERR";
                    }

                    return new WebResourceResponse(mime, charset, responseCode, reasonPhrase, resource.getResponseHeaders(), resource.getInputStream());
                } else {
                    return new WebResourceResponse(mime, charset, resource.getInputStream());
                }
            }
        }
    }
}

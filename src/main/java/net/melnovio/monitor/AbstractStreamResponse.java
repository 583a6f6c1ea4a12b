/*
 * Supplies no-op progress, result and error callbacks and an empty URL and tag, leaving the
 * StreamResponse connection methods to subclasses.
 */
package net.melnovio.monitor;

import org.json.JSONObject;

public abstract class AbstractStreamResponse implements StreamResponse {
    public void onProgress(long downloadedBytes) {
    }

    public void onResult(JSONObject response, boolean fromCache) {
    }

    public void onError(Throwable error) {
    }

    public String getUrl() {
        return "";
    }

    public String getTag() {
        return "";
    }
}

/*
 * Sends a HEAD request through DownloadProvider2 and records a fixed set of response headers, the
 * response code and the time of the request, so the result can be served later from the cache.
 * connect runs on one thread while waitForConnect lets others block on lock until it finishes. The
 * finally block in connect clears connecting and wakes waiters even when opening throws. After
 * connect, header lookups are answered from the snapshot, and freshness is measured from the
 * connect time against Preconnector.headOutdateTime.
 */
package app.download.preconnect;

import net.melnovio.monitor.HttpConnection;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreconnectConnection implements HttpConnection {

    /**
     * Only these six headers are copied into the snapshot by copyHeaders.
     */
    private static final ArrayList<String> keepHeaders = new ArrayList<>(6);

    static {
        keepHeaders.add("Content-Length");
        keepHeaders.add("Content-Range");
        keepHeaders.add("Transfer-Encoding");
        keepHeaders.add("Accept-Ranges");
        keepHeaders.add("Etag");
        keepHeaders.add("Content-Disposition");
    }

    // base data
    private long createdTime;
    private boolean connecting;
    private boolean success;

    private int responseCode;

    protected final Object lock = new Object();


    protected final String url;
    protected List<HttpHeader> infos;

    // response data
    private Map<String, String> headers = null;

    // delegate
    private HttpConnection delegate;

    public PreconnectConnection(String url, List<HttpHeader> infos, long offset) {
        this.url = url;
        this.infos = infos;
    }

    /**
     * Each value is stored as returned by the source, and HashMap accepts null values.
     */
    private void copyHeaders(HttpConnection source, Map<String, String> responseHeaders) {
        if (source == null || responseHeaders == null) {
            return;
        }
        for (String key : keepHeaders) {
            String header = source.getHeaderField(key);
            responseHeaders.put(key, header);
        }
    }

    /**
     * Returns at once when headers are already set, so a second call keeps the first result. If
     * openHeadConnection throws, delegate stays null, so headers stay null and success stays
     * false, and the exception propagates only after waiters are woken.
     */
    public void connect() throws Exception {
        if (headers != null) {
            return;
        }

        try {
            connecting = true;
            delegate = DownloadProvider2.openHeadConnection(url, infos);
        } finally {
            synchronized (lock) {
                if (delegate != null) {
                    headers = new HashMap<>();
                    copyHeaders(delegate, headers);

                    responseCode = delegate.getResponseCode();

                    createdTime = System.currentTimeMillis();
                    // Only 2xx codes count: 206 gives true, 304 gives false.
                    success = isSuccessCode(responseCode);
                }
                connecting = false;
                lock.notifyAll();
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * With the default of 300000 ms, a connection made 4 minutes ago is fresh and one made 6
     * minutes ago is not. Before connect, createdTime is 0, so this is false.
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - createdTime < Preconnector.headOutdateTime;
    }

    public List<HttpHeader> getInfoList() {
        return infos;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Once the snapshot exists, a header outside the six kept ones returns null even if the live
     * response has it.
     */
    @Override
    public String getHeaderField(String key) {
        if (headers != null) {
            return headers.get(key);
        } else if (delegate != null) {
            return delegate.getHeaderField(key);
        }

        return null;
    }

    /**
     * Returns the stored code, which is 0 until connect has read one.
     */
    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    /**
     * Blocks only while a connect is running and has not yet set headers; a call made before
     * connect starts or after it ends returns at once.
     */
    public void waitForConnect() throws InterruptedException {
        synchronized (lock) {
            if (connecting && headers == null) {
                lock.wait();
            }
        }
    }

    public boolean isSuccessCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}

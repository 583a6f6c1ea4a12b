/*
 * Wraps a StreamResponse delegate with the same wait, freshness and success checks the cache
 * applies to connections, with freshness timed against Preconnector.connectionOutdateTime. Without
 * a delegate, header lookups give null, the response code is 0 and isSuccess is false.
 */
package app.download.preconnect;

import net.melnovio.monitor.StreamResponse;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PreconnectStream implements StreamResponse {
    private StreamResponse delegate;
    protected Object lock = new Object();
    private boolean connecting;
    private long createdTime;

    // base data
    private List<HttpHeader> infos;
    private InputStream stream;

    /**
     * Blocks only while connecting is set and no delegate is present.
     */
    public void waitForConnect() throws InterruptedException {
        synchronized (lock) {
            if (connecting && delegate == null) {
                lock.wait();
            }
        }
    }

    public List<HttpHeader> getInfoList() {
        return infos;
    }

    /**
     * An IOException while reading the code counts as not successful.
     */
    public boolean isSuccess() {
        try {
            return delegate != null && isSuccessCode(delegate.getResponseCode());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fresh only if created less than connectionOutdateTime milliseconds ago.
     */
    public boolean isFresh() {
        return System.currentTimeMillis() - createdTime < Preconnector.connectionOutdateTime;
    }


    @Override
    public InputStream getInputStream() throws IOException {
        if (stream != null) {
            return stream;
        }

        return null;
    }

    @Override
    public void disconnect() {
        if (delegate != null) {
            delegate.disconnect();
        }
    }

    @Override
    public String getHeaderField(String key) {
        return delegate != null ? delegate.getHeaderField(key) : null;
    }

    @Override
    public int getResponseCode() throws IOException {
        return delegate != null ? delegate.getResponseCode() : 0;
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    public boolean isSuccessCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }


}

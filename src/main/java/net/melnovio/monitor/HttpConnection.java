package net.melnovio.monitor;

import java.io.IOException;

/**
 * Interface to an HTTP connection.
 */
public interface HttpConnection {
    /**
     * Returns the value of one response header, looked up by name.
     */
    String getHeaderField(String key);
    int getResponseCode() throws IOException;
    void close();
}

/*
 * HttpConnection that also exposes its body stream and can be disconnected.
 */
package net.melnovio.monitor;

import java.io.IOException;
import java.io.InputStream;

public interface StreamResponse extends HttpConnection {
    InputStream getInputStream() throws IOException;

    void disconnect();
}

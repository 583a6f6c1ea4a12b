package app.sdk.http.eof;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

/**
 * Test protocol "eof:" (found through java.protocol.handler.pkgs): its connections fail with an
 * EOF (or, with eof.error set, an IOException) for the first eof.failures attempts, then answer
 * success with the URL they were opened with as body. It is loaded by the system class loader, so
 * its state is kept in system properties the tests can see.
 */
public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) {
        return new HttpURLConnection(url) {
            @Override
            public void connect() throws IOException {
                int attempt = Integer.getInteger("eof.attempts", 0) + 1;
                System.setProperty("eof.attempts", String.valueOf(attempt));
                if (System.getProperty("eof.error") != null) {
                    throw new IOException(System.getProperty("eof.error"));
                }
                if (attempt <= Integer.getInteger("eof.failures", 0)) {
                    throw new EOFException();
                }
            }

            @Override
            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }

            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public InputStream getInputStream() {
                String body = "{\"code\":0,\"body\":\"" + url + "\"}";
                return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}

package net.melnovio.monitor;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The default ConnectionFactory: opens the resource URL with HttpURLConnection and hands back
 * a StreamResponse over it.
 */
public class UrlConnectionFactory implements ConnectionFactory {

    @Override
    public HttpConnection openConnection(String resTag, List<HttpHeader> extraHeaders) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(resTag).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        if (extraHeaders != null) {
            for (HttpHeader header : extraHeaders) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
        }
        connection.connect();
        return new BaseStreamResponse() {
            @Override
            public InputStream getInputStream() throws IOException {
                return connection.getInputStream();
            }

            @Override
            public void disconnect() {
                connection.disconnect();
            }

            @Override
            public String getHeaderField(String key) {
                return connection.getHeaderField(key);
            }

            @Override
            public int getResponseCode() throws IOException {
                return connection.getResponseCode();
            }

            @Override
            public void close() {
                connection.disconnect();
            }

            @Override
            public String getUrl() {
                return connection.getURL().toString();
            }
        };
    }
}

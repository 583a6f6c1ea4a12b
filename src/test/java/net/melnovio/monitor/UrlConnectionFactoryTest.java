package net.melnovio.monitor;

import static org.junit.Assert.assertEquals;

import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UrlConnectionFactoryTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            byte[] body = ("range=" + exchange.getRequestHeaders().getFirst("Range")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Etag", "abc");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void connectionReadsBodyAndHeaders() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        StreamResponse response = (StreamResponse) new UrlConnectionFactory().openConnection(url,
                Collections.singletonList(new HttpHeader("Range", "bytes=0-")));
        assertEquals(200, response.getResponseCode());
        assertEquals("abc", response.getHeaderField("Etag"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = response.getInputStream()) {
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        response.disconnect();
        assertEquals("range=bytes=0-", body.toString("UTF-8"));
    }
}

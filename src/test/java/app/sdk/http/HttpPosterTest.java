package app.sdk.http;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import sdk.internal.request.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    @Before
    public void setUp() {
        // connections of the test protocol eof: come from app.sdk.http.eof.Handler
        System.setProperty("java.protocol.handler.pkgs", "app.sdk.http");
        System.setProperty("eof.attempts", "0");
    }

    @After
    public void tearDown() {
        System.clearProperty("eof.failures");
        System.clearProperty("eof.error");
    }

    private static RequestParams params() {
        RequestParams params = new RequestParams(true);
        params.put("a", "1");
        return params;
    }

    @Test
    public void eofIsRetriedWithTheQueryOnce() {
        System.setProperty("eof.failures", "2");
        ResponseResult result = HttpPoster.create(true).postForm("eof://attribution/api", params(), null);

        assertEquals(ResponseResult.ResultStatus.SUCCESS, result.getStatus());
        assertEquals("3", System.getProperty("eof.attempts"));
        assertEquals(1, result.getBody().split("\\?", -1).length - 1);
        assertEquals(true, result.getBody().startsWith("eof://attribution/api?a=1&ts="));
    }

    @Test
    public void otherErrorsAreNotRetried() {
        System.setProperty("eof.error", "refused");
        ResponseResult result = HttpPoster.create(true).postForm("eof://attribution/api", params(), null);

        assertEquals(ResponseResult.ResultStatus.FAIL, result.getStatus());
        assertEquals(-1, result.getCode());
        assertEquals("1", System.getProperty("eof.attempts"));
    }

    @Test
    public void aServerThatNeverAnswersEndsInFailure() throws Exception {
        // The connection is taken into the listen queue, and nothing ever reads or answers it.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Future<ResponseResult> post = Executors.newSingleThreadExecutor().submit(() ->
                    HttpPoster.create(true).postForm("http://127.0.0.1:" + silent.getLocalPort() + "/api", params(), null));
            ResponseResult result = post.get(20, TimeUnit.SECONDS);

            assertEquals(ResponseResult.ResultStatus.FAIL, result.getStatus());
            assertEquals(-1, result.getCode());
        }
    }
}

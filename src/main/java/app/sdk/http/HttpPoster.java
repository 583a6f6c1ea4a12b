/*
 * Posts a request body to a URL over HttpURLConnection and turns the reply into a ResponseResult.
 * The query parameters, plus a fresh ts value, are appended to the URL, and then up to three
 * attempts are made. Another attempt happens only after an EOFException on a poster created with
 * retry enabled; success, a non-200 status or any other exception ends the loop. postForm encodes
 * the body as a query-style form, and postText sends it as UTF-8 plain text.
 */
package app.sdk.http;

import sdk.internal.log.Logger;
import sdk.internal.request.RequestParams;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpPoster {

    private final boolean retry;

    private HttpPoster(boolean retry) {
        Logger.init("HttpPoster");
        this.retry = retry;
    }

    public static HttpPoster create(boolean retry) {
        return new HttpPoster(retry);
    }

    /**
     * POST with input and output enabled, no caching, and five-second connect and read timeouts.
     */
    private void configure(HttpURLConnection conn) throws Exception {
        if (conn instanceof HttpsURLConnection) {
        }

        // 准备提交URL
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
    }

    public ResponseResult postForm(String url, RequestParams params, RequestParams body) {
        // Form bodies get no explicit content-type or content-length header; only text posts set
        // them.
        return execute(url, params, HttpUtils.buildQuery(body), false);
    }

    public ResponseResult postText(String url, RequestParams params, String body) {
        return execute(url, params, body, true);
    }

    public ResponseResult execute(String url, RequestParams params, String body, boolean text) {
        ResponseResult responseResult = new ResponseResult();

        HttpURLConnection conn;

        if (params == null) {
            params = new RequestParams(true);
        }
        // The timestamp is added once, so every retry reuses the same URL and ts value.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        url += "?" + HttpUtils.buildQuery(params);
        for (int i = 0; i < 3; i++) {
            InputStream in = null;
            BufferedOutputStream out = null;
            OutputStream os = null;
            conn = null;
            try {

                //create the connection
                conn = (HttpURLConnection) new URL(url).openConnection();

                configure(conn);

                if (!TextUtils.isEmpty(body)) {
                    // Length is counted in UTF-8 bytes, not characters: "é" is one char but two
                    // bytes, and fixed-length streaming mode needs the exact byte count.
                    int len = body.getBytes("UTF-8").length;
                    conn.setFixedLengthStreamingMode(len);
                    if (text) {
                        conn.setRequestProperty("content-type", "text/plain;charset=utf-8");
                        conn.setRequestProperty("content-length", String.valueOf(len));
                    }
                }

                conn.connect();

                // A null or empty body is never written, so the request goes out with no payload.
                if (!TextUtils.isEmpty(body)) {
                    os = conn.getOutputStream();
                    out = new BufferedOutputStream(os);
                    out.write(body.getBytes("UTF-8"));
                    out.flush();
                }

                // parse throws JSONException on a 200 reply that is not JSON; the generic catch
                // turns that into FAIL with code -1.
                if (conn.getResponseCode() == 200) {
                    in = conn.getInputStream();
                    responseResult = ResponseResult.parse(HttpUtils.readStream(in));
                } else {
                    // Non-200 replies are not retried; the result is FAIL with code -1 and a
                    // message such as "500 : <error body>".
                    int code = conn.getResponseCode();
                    in = conn.getErrorStream();
                    String msg = HttpUtils.readStream(in);

                    responseResult.setStatus(ResponseResult.ResultStatus.FAIL);
                    responseResult.setCode(-1);
                    responseResult.setMessage(code + " : " + msg);
                }
                //post success
                break;
            } catch (EOFException e) {
                // Post error
                responseResult.setStatus(ResponseResult.ResultStatus.FAIL);
                responseResult.setCode(-1);
                responseResult.setMessage(e.toString());
            } catch (Exception e) {
                responseResult.setStatus(ResponseResult.ResultStatus.FAIL);
                responseResult.setCode(-1);
                responseResult.setMessage(e.toString());

                break;
            } finally {
                // a failed close skips the remaining streams, the connection is still released
                closeStreams:
                {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            break closeStreams;
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            break closeStreams;
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // only an EOF gets here: try again if retrying is enabled
            if (!retry) {
                // After EOF-only attempts the result is FAIL with code -1.
                break;
            }
        }

        return responseResult;
    }
}

package app.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import sdk.internal.request.RequestParams;

/**
 * Query building and response reading for HttpPoster.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /** "k1=v1&k2=v2"; a null value is written empty, null params give "". */
    public static String buildQuery(RequestParams params) {
        if (params == null) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getValues().entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=')
                    .append(params.isEncode() ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
        }
        return query.toString();
    }

    /** Reads the stream to its end as UTF-8; a null stream gives "". */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}

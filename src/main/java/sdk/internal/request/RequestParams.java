package sdk.internal.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request fields in the order they were put. encode tells whether the values are URL-encoded
 * when the query is built.
 */
public class RequestParams {
    private final boolean encode;
    private final Map<String, String> values = new LinkedHashMap<>();

    public RequestParams(boolean encode) {
        this.encode = encode;
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    public boolean isEncode() {
        return encode;
    }

    public synchronized Map<String, String> getValues() {
        return new LinkedHashMap<>(values);
    }
}

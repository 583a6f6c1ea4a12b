/*
 * Builds a reply for a JavaScript callback and renders it as a JSON-like string. A response gets
 * its callback name and result code from the factory methods, collects an optional message and
 * key/value data through the setters, and toJson writes them out in a fixed order: result, then
 * message, then data.
 */
package com.dratetia.support.clwebview;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsResponse {

    protected String callbackName;
    protected boolean success;
    protected boolean finished = false;

    // 返回结果 1:成功；0:失败
    private int result;

    private String message;

    /**
     * A HashMap, so toJson writes the data keys in hash order, not in the order they were put.
     */
    private Map<String, Object> data = new HashMap<>();

    /**
     * Uses result 1, which the field comment marks as success.
     */
    public static JsResponse create(String callbackName) {
        return createWithResult(callbackName, 1);
    }

    public static JsResponse createWithResult(String callbackName, int result) {
        JsResponse jsResponse = new JsResponse();
        jsResponse.callbackName = callbackName;
        jsResponse.result = result;
        return jsResponse;
    }

    /**
     * Keys are written without quotes and strings are appended as they are, so putString("name",
     * "a") on a result-1 response yields {result:1,data:{name:"a"}}.
     */
    public String toJson() {

        StringBuilder json = new StringBuilder();
        json.append("{");

        json.append("result:");
        json.append(result);

        // A null or empty message leaves the message key out entirely.
        if (!TextUtils.isEmpty(message)) {
            json.append(",");
            json.append("message:");
            json.append("\"").append(message).append("\"");
        }

        if (!data.isEmpty()) {
            json.append(",");

            json.append("data:{");
            int i = 0;
            int length = data.size();
            // i counts the entries written so far, so a comma follows every entry but the last;
            // with two entries, only the first is followed by a comma.
            for (String key : data.keySet()) {
                i++;
                json.append(key).append(":");
                Object obj = data.get(key);
                if (obj instanceof Integer) {
                    json.append(((Integer) obj).intValue());
                } else if (obj instanceof Long) {
                    json.append(((Long) obj).longValue());
                } else if (obj instanceof String) {
                    json.append("\"").append((String) obj).append("\"");
                } else if (obj instanceof Collection) {
                    Collection<?> items = ((Collection<?>) obj);
                    int itemLength = items.size();
                    int cursor = 0;
                    json.append("[");
                    Iterator<?> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        cursor++;
                        Object next = iterator.next();
                        if (next instanceof Map) {
                            json.append(new JSONObject((Map) next).toString());
                        }
                        if (cursor < itemLength) json.append(",");
                    }
                    json.append("]");
                } else {
                    json.append("\"").append(obj).append("\"");
                }

                if (i < length) json.append(",");
            }

            json.append("}");
        }

        json.append("}");
        return json.toString();
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void putString(String key, String value) {
        data.put(key, value);
    }

    public void putInt(String key, int value) {
        data.put(key, value);
    }

}

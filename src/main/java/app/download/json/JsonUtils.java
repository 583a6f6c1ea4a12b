/*
 * Static helpers for org.json objects: lenient long parsing, picking the first non-empty string,
 * shallow copying and merging, and a check that combines a settings flag with a MIME type. copy
 * and mergeAll both go through copyInto, so they share its shallow, last-write-wins behaviour.
 */
package app.download.json;

import app.download.sdk.settings.store.provider.SettingsProvider;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Parse long
     */
    public static long optLong(JSONObject src, String name) {
        // Reads the value as a string so numbers and numeric strings both parse: 42 or "42" give
        // 42, while an absent key, "" or "12.5" fall back to 0.
        if (src == null) {
            return 0;
        }
        long l = 0;
        String s = src.optString(name);
        try {
            l = Long.valueOf(s);
        } catch (NumberFormatException ignored) {
        }
        return l;
    }

    public static String firstNonEmpty(String... inputs) {
        for (String input : inputs) {
            if (!TextUtils.isEmpty(input)) {
                return input;
            }
        }
        // Reached when every input is null or empty, so callers get "" rather than null.
        return "";
    }

    /**
     * Copy json
     */
    @NonNull
    public static JSONObject copy(JSONObject src) {
        JSONObject copy = new JSONObject();
        copyInto(src, copy);
        return copy;
    }

    public static JSONObject copyInto(JSONObject src, JSONObject dest) {
        if (src != null && dest != null) {
            try {
                Iterator<String> iter = src.keys();
                String k;
                while (iter.hasNext()) {
                    k = iter.next();
                    // Values are put by reference, so nested objects and arrays stay shared with
                    // src; a JSONException ends the loop and leaves dest with the keys copied so
                    // far.
                    dest.put(k, src.get(k));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * If using TTPatch
     */
    public static boolean isTtPatchEnabled(SettingsProvider settings, String mime) {
        // A null provider turns the check off; an absent flag reads as 1, so only an explicit
        // non-1 value disables it.
        if (settings == null || settings.getInt("apk_update_handler_enable", 1) != 1) {
            return false;
        }
        return "application/ttpatch".equals(mime);
    }

    @NonNull
    public static JSONObject mergeAll(JSONObject... inputs) {
        JSONObject result = new JSONObject();
        if (inputs != null && inputs.length != 0) {
            for (JSONObject input : inputs) {
                if (input == null) {
                    continue;
                }
                // Inputs are applied in order, so a later key wins: {a:1} then {a:2} yields {a:2}.
                copyInto(input, result);
            }
        }
        return result;
    }
}

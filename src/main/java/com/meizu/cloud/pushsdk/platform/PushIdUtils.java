package com.meizu.cloud.pushsdk.platform;

import java.util.Locale;

/**
 * The server may return a push id in upper case; device ids are lower case.
 */
public class PushIdUtils {

    public static String convert(String pushId) {
        return pushId == null ? null : pushId.toLowerCase(Locale.ROOT);
    }
}

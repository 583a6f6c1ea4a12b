package com.dratetia.support.clutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TimeUtils {

    /**
     * The time the text stands for in the given pattern (local time zone), or the current time
     * when the text is empty or does not parse.
     */
    public static long parseMillis(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return System.currentTimeMillis();
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}

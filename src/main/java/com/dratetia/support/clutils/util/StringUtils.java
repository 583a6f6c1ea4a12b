/*
 * Null-safe emptiness checks for CharSequence, where null and zero length both count as empty.
 */
package com.dratetia.support.clutils.util;

@Deprecated
public abstract class StringUtils {

    public static boolean isEmpty(CharSequence sequence) {
        return sequence == null || sequence.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence sequence) {
        return sequence != null && sequence.length() > 0;
    }
}

package org.cocos2dx.javascript.utils;

import org.cocos2dx.javascript.web.WebViewHelper;

public final class TextFormatUtil {

    private TextFormatUtil() {
    }

    /** Strips URL-reserved characters and whitespace, as WebViewHelper does. */
    public static String filterDangerChar(String str) {
        return WebViewHelper.filterDangerChar(str);
    }
}

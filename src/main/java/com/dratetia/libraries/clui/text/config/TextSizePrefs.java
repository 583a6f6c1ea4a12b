/*
 * Reads the saved font size setting from a private preferences file, returning -1 when nothing has
 * been stored under the key yet.
 */
package com.dratetia.libraries.clui.text.config;

import android.content.Context;
import android.content.SharedPreferences;

public class TextSizePrefs {

    private static String PREFS_NAME = "clui_config_prefs";
    private static String KEY_FONT_SIZE = "setting_text_font_size";

    public static int getSavedFontSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_FONT_SIZE, -1);
    }
}

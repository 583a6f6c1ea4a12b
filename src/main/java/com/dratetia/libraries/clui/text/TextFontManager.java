package com.dratetia.libraries.clui.text;

import android.content.res.Resources;

/**
 * Scales text sizes by the system font scale.
 */
public class TextFontManager {

    private static final TextFontManager instance = new TextFontManager();

    public static TextFontManager getInstance() {
        return instance;
    }

    public int getScaledSize(int size) {
        return Math.round(size * Resources.getSystem().getConfiguration().fontScale);
    }
}

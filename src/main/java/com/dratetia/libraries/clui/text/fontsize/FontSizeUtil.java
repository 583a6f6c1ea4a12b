/*
 * Turns a font size level and a font role into a pixel size. It picks a text-size style from
 * FontSizeLevel by the level's ordinal, then reads one of four font attributes from that style.
 */
package com.dratetia.libraries.clui.text.fontsize;

import android.content.Context;
import android.content.res.TypedArray;

import com.dratetia.libraries.clui.R;

/**
 * 用户获取字体大小的类
 */
public class FontSizeUtil {

    /**
     * The order here fixes the role index that callers pass to getFontSize: 0 title, 1 content, 2
     * tips, 3 best topic.
     */
    private static int[] fontAttrs = new int[]{R.attr.title_font, R.attr.content_font,
            R.attr.tips_font, R.attr.best_topic_font};

    public static float getFontSize(Context context, int size, int index) {
        int theme = R.style.ClFontMedium;
        // A level at or past the number of enum values falls back to the medium style. For
        // example, size 7 with five levels gives ClFontMedium.
        if (size < FontSizeLevel.values().length) {
            theme = FontSizeLevel.values()[size].getResId();
        }
        TypedArray ta = context.obtainStyledAttributes(theme, fontAttrs);
        int attrIndex = 0;
        // getIndexCount counts only the attributes the style actually defines, and getIndex maps
        // that position to an attribute index. A role at or past that count reads attribute 0, the
        // title font.
        if (index < ta.getIndexCount()) {
            attrIndex = ta.getIndex(index);
        }
        // getDimension returns pixels, with 15 used when the attribute is absent from the style.
        float fontSize = ta.getDimension(attrIndex, 15);
        ta.recycle();
        return fontSize;
    }


    public enum FontSizeLevel {

        MIN(R.style.ClFontMin, "极小"),
        SMALL(R.style.ClFontSmall, "小"),
        MEDIUM(R.style.ClFontMedium, "中"),
        LARGE(R.style.ClFontLarge, "大"),
        MAXIMUM(R.style.ClFontXLarge, "极大");

        private int resId;
        private String title;

        FontSizeLevel(int resId, String title) {

            this.resId = resId;
            this.title = title;
        }

        public int getResId() {
            return resId;
        }

    }
}

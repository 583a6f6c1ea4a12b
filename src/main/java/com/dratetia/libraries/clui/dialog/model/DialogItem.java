/*
 * Plain holder for one ListDialog entry: its text, an icon drawable resource, a text color
 * resource, a visibility flag and the TextView built for it. ListDialog treats an iconRes or
 * textColor of 0 as none.
 */
package com.dratetia.libraries.clui.dialog.model;

import android.widget.TextView;

public class DialogItem {

    private String text;
    /**
     * Null until ListDialog builds a view for this item; replaced each time it builds another.
     */
    private TextView view;
    private int iconRes;
    private int textColor;
    /**
     * Visible by default.
     */
    private boolean visible = true;

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public TextView getView() {
        return view;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setView(TextView view) {
        this.view = view;
    }


}

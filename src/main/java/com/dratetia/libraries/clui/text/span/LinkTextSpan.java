package com.dratetia.libraries.clui.text.span;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clui.text.span.listener.SpanClickListener;

/**
 * Link text drawn in link colour at the given size (0 keeps the text size); a click reports the
 * url. The partner span shows pressed together with this one.
 */
public class LinkTextSpan extends TouchSpan {

    private final int size;
    private final String url;
    private SpanClickListener clickListener;
    private TouchSpan partner;

    public LinkTextSpan(int size, String url) {
        this.size = size;
        this.url = url;
    }

    public void setClickListener(SpanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPartner(TouchSpan partner) {
        this.partner = partner;
    }

    @Override
    public void onClick(@NonNull View view) {
        if (clickListener != null) {
            clickListener.onSpanClick(view, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (size > 0) {
            tp.setTextSize(size);
        }
        tp.setColor(tp.linkColor);
        tp.setUnderlineText(pressed || (partner != null && partner.pressed));
    }
}

/*
 * Abstract text span that keeps a pressed flag and turns a down followed by an up within 500 ms
 * into onClick. Subclasses supply onClick and can use pressed to style the text. A label string
 * can be attached to identify the click.
 */
package com.dratetia.libraries.clui.text.span;

import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.support.clutils.utils.LogUtils;

public abstract class TouchSpan extends CharacterStyle implements UpdateAppearance, SpanTouchHandler {

    protected boolean pressed;

    /**
     * 点击事件标识
     */
    private String label;

    private long lastDownTime;

    public abstract void onClick(@NonNull View view);

    @Override
    public boolean onTouch(MotionEvent event, TextView view) {
        // Masked action, so pointer index bits do not affect the switch.
        int action = event.getActionMasked();

        LogUtils.d("event = [" + event + "]");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Wall-clock time of the press, used on UP to measure how long the finger was
                // held.
                lastDownTime = System.currentTimeMillis();
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                long CLICK_DELAY = System.currentTimeMillis() - lastDownTime;
                LogUtils.d("CLICK_DELAY = [" + CLICK_DELAY + "]");
                // For example, a down at 1000 ms and an up at 1450 ms gives 450, which clicks. An
                // up at 1600 ms gives 600, which does not click but still clears pressed.
                if (CLICK_DELAY < 500) {
                    onClick(view);
                }
                pressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }
        // Redraws the view so the new pressed state shows in the span's appearance.
        view.invalidate();
        return false;
    }

    public String getLabel() {
        return label;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

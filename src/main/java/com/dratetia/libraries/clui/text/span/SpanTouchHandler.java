package com.dratetia.libraries.clui.text.span;

import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A span that takes the touch events SpanLinkMovementMethod finds over it.
 */
public interface SpanTouchHandler {

    boolean onTouch(MotionEvent event, TextView view);
}

/*
 * Routes touches on a TextView to the SpanTouchHandler under the finger. One span at a time is
 * tracked as active: it gets the real down and up, or a cancel built from the current event when
 * the finger leaves it or lands on another span. onTouchEvent maps the touch into layout
 * coordinates, finds the span at that character offset, and then dispatches by action. Both the
 * active span and the singleton are shared by every view that uses getInstance().
 */
package com.dratetia.libraries.clui.text.link;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dratetia.libraries.clui.text.span.SpanTouchHandler;

/**
 * 使用自定义的 {@link LinkMovementMethod}，拦截超链接 TextView 的 touch 事件
 * 继承自{@link LinkMovementMethod}，从而继承了LinkMovementMethod的默认行为来确保超链接能响应点击
 */

public class SpanLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily on first use. The same object, and so the same activeSpan, serves every view
     * that uses it.
     */
    private static SpanLinkMovementMethod instance;

    /**
     * The span that received the last DOWN and has not yet had its UP or a cancel.
     */
    private SpanTouchHandler activeSpan;

    public static SpanLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanLinkMovementMethod();
        }
        return instance;
    }

    /**
     * Requires activeSpan to be non-null. The event copy lets the span reset its pressed state
     * without changing the caller's event. The copy is recycled because obtain takes it from a
     * pool.
     */
    private void cancelActiveSpan(MotionEvent event, TextView view) {
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        activeSpan.onTouch(cancelEvent, view);
        activeSpan = null;
        cancelEvent.recycle();
    }

    /**
     * 返回 1 表示事件已被处理，否则返回 2
     */
    public int handleTouch(TextView view, Spannable buffer, MotionEvent event) {
        return onTouchEvent(view, buffer, event) ? 1 : 2;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates. For example, a touch at x=50 with 10 px
        // left padding and 0 scroll becomes x=40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int lineTop = layout.getLineTop(line);
        int lineBottom = layout.getLineBottom(line);
        int lineLeft = (int) layout.getLineLeft(line);
        int lineRight = (int) layout.getLineRight(line);

        // The character offset nearest to x on the touched line; span lookup uses this offset.
        int off = layout.getOffsetForHorizontal(line, x);

        SpanTouchHandler[] spans = new SpanTouchHandler[0];

        // This bounds check uses the layout coordinates against layout line bounds, matching the
        // offset found above; a touch outside the line's text finds no span.
        if (y > lineTop && y < lineBottom && x > lineLeft && x < lineRight) {
            spans = buffer.getSpans(off, off, SpanTouchHandler.class);
        }

        if (spans.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                //MotionEvent.ACTION_UP 之前没有调用 MotionEvent.ACTION_DOWN
                if(activeSpan != null) {
                    // Lifting over a different span than the one pressed cancels the press instead
                    // of clicking. An UP with no active span does nothing, but is still consumed.
                    if (spans[0] != activeSpan) {
                        cancelActiveSpan(event, widget);
                    } else {
                        activeSpan.onTouch(event, widget);
                        activeSpan = null;
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                //有多个 TouchableSpan 重合的地方，直接取第一个
                if(activeSpan != null) {
                    cancelActiveSpan(event, widget);
                }
                // When several spans overlap, only the first returned one is pressed. Its whole
                // range is selected, so the text shows which span is pressed.
                spans[0].onTouch(event, widget);
                activeSpan = spans[0];
                Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
            } else if (action == MotionEvent.ACTION_MOVE) {
                //有多个 TouchableSpan 重合的地方
                if(activeSpan != null && activeSpan != spans[0]) {
                    // Sliding onto another span cancels the pressed one. Moving within the same
                    // span keeps it pressed.
                    cancelActiveSpan(event, widget);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                //滑出 TouchableSpan
                if(activeSpan != null) {
                    cancelActiveSpan(event, widget);
                }
            }
            return true;
        } else {
            // A touch outside every span clears the selection. It is consumed only if a pressed
            // span had to be cancelled.
            Selection.removeSelection(buffer);
            if(activeSpan != null) {
                cancelActiveSpan(event, widget);
                return true;
            } else {
                return false;
            }
        }
    }
}

package com.dratetia.libraries.clui.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Title bar of the library's screens: a Toolbar with a one-pixel divider along its bottom edge.
 */
public class ClToolbar extends Toolbar {

    private final Paint dividerPaint = new Paint();
    private int dividerVisibility = View.VISIBLE;

    public ClToolbar(Context context) {
        this(context, null);
    }

    public ClToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setColor(0xFFE5E5E5);
    }

    /**
     * View.VISIBLE draws the divider, any other value hides it.
     */
    public void setDividerVisibility(int visibility) {
        dividerVisibility = visibility;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dividerVisibility == View.VISIBLE) {
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}

/*
 * Draws a GIF badge over the bottom-right corner after the rounded image is drawn, but only while
 * setShowGifFlag(true) is in effect.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.R;

/**
 * 能够显示GIF图的RoundedImageView，在图片的右下角显示一个GIF的标记
 */
public class RoundedWithGifFlagImageView extends RoundedImageView {

    private boolean showGifFlag;
    private Drawable gifFlagDrawable;

    public RoundedWithGifFlagImageView(Context context) {
        super(context);
    }

    public RoundedWithGifFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGifFlag) {
            // The badge drawable is loaded on the first draw that needs it and kept for later
            // draws.
            if (gifFlagDrawable == null) {
                loadGifFlagDrawable();
            }
            // The badge sits 10 raw pixels, not density-scaled, from the right and bottom edges.
            // With a 200x150 view and a 40x20 badge, the bounds come out as (150, 120, 190, 140).
            int padding = 5 * 2;
            int right = getWidth() - padding;
            int bottom = getHeight() - padding;
            int left = right - gifFlagDrawable.getIntrinsicWidth();
            int top = bottom - gifFlagDrawable.getIntrinsicHeight();
            gifFlagDrawable.setBounds(left, top, right, bottom);
            gifFlagDrawable.draw(canvas);
        }
    }

    /**
     * 设置是否显示GIF的标记
     */
    public void setShowGifFlag(boolean showGifFlag) {
        this.showGifFlag = showGifFlag;
        // Redraws so the badge appears or disappears at once.
        invalidate();
    }

    private void loadGifFlagDrawable() {
        gifFlagDrawable = getResources().getDrawable(R.drawable.clui_generic_gif_icon);
    }
}

/*
 * A Drawable that scales a bitmap to a fixed width and caps its height at the view height. It
 * paints a black background, then the bitmap, shifted up by a level set from outside.
 * setAlphaLevel stores the level, and setProgress stores it and redraws. Turning animating on
 * records the current level as a start point. From there, lowering the level slides the image from
 * that offset toward a centered position. Every draw rebuilds the target rect and the matrix from
 * the current bounds and level, so the only state carried between draws is the level and the
 * animation start values.
 */
package com.dratetia.support.ad.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * 1、图片图片等比或不等比缩放，填满一个宽度。如果高度大于容器高度，只显示容器高度；小于容器高度，中间显示。
 * 2、支持滑动。
 */
public final class AnimatedBitmapDrawable extends Drawable {
    /**
     * Bitmap height after scaling to sourceWidth, capped at viewHeight.
     */
    private final int scaledHeight;
    private final float scaleX;

    private final ReadWriteProperty<Object, Boolean> animatingDelegate;
    private final Paint paint;
    private final Matrix matrix;
    private final Rect drawRect;
    private boolean skipAnimation;
    private float progress;
    private float translateScale;
    private int alphaLevel;
    private final int viewHeight;
    private float scaleY;
    /**
     * Vertical scale of the matrix. It differs from scaleX when the height cap applies.
     */
    private final float matrixScaleY;

    private Bitmap bitmap;

    /**
     * 根据源图像左右边界值得出高度, 如果大于容器高度, 就以容器高度为最高值.
     */
    private void updateDrawRect() {
        if (getBounds().height() <= scaledHeight) {
            drawRect.set(getBounds());
        } else {
            // Centers a band of scaledHeight inside the bounds. With bounds 400 tall and
            // scaledHeight 150, top and bottom each move in by 125.
            float topBottom = Math.max((getBounds().height() - scaledHeight) / 2.0f, 0.0f);
            int top = (int) topBottom;
            int bottom = (int) topBottom;
            drawRect.set(getBounds().left, getBounds().top + top, getBounds().right,
                    getBounds().bottom - bottom);
        }
    }

    private void updateMatrix() {
        matrix.setScale(scaleX, matrixScaleY);
        if (isAnimating() && !this.skipAnimation) {
            // Starts at -progress*scaleY when alphaLevel equals progress, and reaches
            // translateScale*progress - progress*scaleY when alphaLevel hits 0. With progress 100,
            // scaleY 0.375, viewHeight 400 and scaledHeight 150, that is -37.5 at the start and
            // 125 at the end.
            matrix.postTranslate(0.0f, -progress * scaleY + translateScale * (progress - alphaLevel));
        } else {
            // offset of the draw rect within the bounds
            float translateY = (getBounds().height() - drawRect.height()) / 2.0f;
            matrix.postTranslate(0.0f, -alphaLevel * scaleY + translateY);
        }
    }

    public final void setProgress(int current) {
        // updates the offset and redraws
        if (alphaLevel != current) {
            alphaLevel = current;
            invalidateSelf();
        }
    }

    public final void setAlphaLevel(int level) {
        // updates the offset without redrawing
        if (alphaLevel != level) {
            alphaLevel = level;
        }
    }

    public AnimatedBitmapDrawable(int viewHeight, int sourceWidth, @NotNull Bitmap bitmap) {
        super();
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");

        this.viewHeight = viewHeight;
        this.bitmap = bitmap;
        this.paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.matrix = new Matrix();

        // Example: a 100x200 bitmap, sourceWidth 300 and viewHeight 400 give a natural height of
        // 600, capped to 400. That makes scaleX 3, matrixScaleY 2 and scaleY 1.
        float realHeight = Math.min(sourceWidth / ((float) bitmap.getWidth())
                * bitmap.getHeight(), viewHeight);
        this.scaledHeight = (int) realHeight;
        this.scaleX = sourceWidth / ((float) bitmap.getWidth());
        this.matrixScaleY = this.scaledHeight / (float) bitmap.getHeight();

        this.drawRect = new Rect();
        this.scaleY = this.scaledHeight / (float) viewHeight;

        this.translateScale = 1.0f;

        // ObservableProperty calls afterChange on every set, even when the value is the same.
        // Setting true again therefore restarts from the current level.
        this.animatingDelegate = new ObservableProperty<Boolean>(Boolean.FALSE) {
            @Override
            protected void afterChange(@NotNull KProperty<?> property, Boolean oldValue, Boolean newValue) {
                if (newValue) { // animation start.
                    if (alphaLevel != 0) {
                        skipAnimation = false;
                        progress = alphaLevel;
                        // Chosen so that the offset in updateMatrix lands on the centered
                        // position, (viewHeight - scaledHeight) / 2, once alphaLevel reaches 0.
                        // Dividing by alphaLevel is why level 0 takes the skip branch instead.
                        translateScale = (((alphaLevel * scaleY)
                                + (AnimatedBitmapDrawable.this.viewHeight - scaledHeight) / 2.0f)
                                / alphaLevel);
                    } else {
                        skipAnimation = true;
                    }
                } else {
                    skipAnimation = false;
                    progress = 0f;
                    translateScale = 1.0f;
                }
            }
        };
    }

    @Override
    public void draw(@NotNull Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        updateDrawRect();
        updateMatrix();
        // The black fill shows wherever the scaled bitmap does not cover the canvas, such as the
        // bands above and below a short image.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getOpacity() {
        // Reports OPAQUE only when the bitmap has no alpha channel and the paint is fully opaque.
        return !bitmap.hasAlpha() && paint.getAlpha() >= 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        // Does not call invalidateSelf, so a new alpha shows on the next draw triggered elsewhere.
        if (paint.getAlpha() != i) {
            paint.setAlpha(i);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    public final void setAnimating(boolean value) {
        // delegatedProperties[0] is only the property metadata handed to the delegate. The flag's
        // value lives in animatingDelegate.
        this.animatingDelegate.setValue(this, delegatedProperties[0], value);
    }

    public final boolean isAnimating() {
        return this.animatingDelegate.getValue(this, delegatedProperties[0]).booleanValue();
    }

    static final /* synthetic */ KProperty[] delegatedProperties = {Reflection
            .mutableProperty1(new MutablePropertyReference1Impl(Reflection
                    .getOrCreateKotlinClass(AnimatedBitmapDrawable.class), "animating", "getAnimating()Z"))};
}

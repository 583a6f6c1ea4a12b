/*
 * Wraps each image and background it is given in a RoundedDrawable before handing it to the
 * superclass, then pushes its corner radius, border, oval flag, tile modes and scale type into
 * those drawables. Every setter stores its value, re-applies all settings through
 * updateImageDrawable and updateBackgroundDrawable(false), and invalidates. A setter returns early
 * when the value is unchanged. LayerDrawables are walked layer by layer so nested layers are
 * rounded too. No XML attributes are read, so the defaults are zero radius and width, a black
 * border, CLAMP tile modes and FIT_CENTER.
 */
package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.makeramen.roundedimageview.RoundedDrawable;

public class RoundedImageView extends AppCompatImageView {

    /**
     * Id last loaded through setImageResource. It is 0 after a bitmap, drawable or URI is set, or
     * after a failed lookup, so the same id is then loaded again rather than skipped.
     */
    private int imageResourceId;
    private Drawable backgroundDrawable;
    private Drawable imageDrawable;
    /**
     * Scale type callers asked for, which is what getScaleType returns; the superclass may hold
     * FIT_XY instead.
     */
    private ScaleType scaleType;
    private float cornerRadius;
    private float borderWidth;
    private ColorStateList borderColors;
    private boolean oval;
    private Shader.TileMode tileModeX;
    private Shader.TileMode tileModeY;
    private boolean hasBackground = true;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderColors = ColorStateList.valueOf(Color.BLACK);
        tileModeX = Shader.TileMode.CLAMP;
        tileModeY = Shader.TileMode.CLAMP;
        // The field has no initializer, so a scale type set through the overridden setScaleType
        // while the superclass constructor ran is kept; otherwise FIT_CENTER becomes the default.
        if (scaleType == null) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        updateImageDrawable();
    }

    /**
     * Returns null when there are no Resources; otherwise it returns RoundedDrawable.fromDrawable
     * of the loaded drawable, which is passed null when the id is 0 or the lookup throws.
     */
    private Drawable loadDrawableFromResource() {
        Resources resources = getResources();
        if (resources == null) {
            return null;
        }

        Drawable drawable = null;
        if (imageResourceId != 0) {
            try {
                drawable = resources.getDrawable(imageResourceId);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + imageResourceId, e);
                // Don't try again.
                imageResourceId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(drawable);
    }

    /**
     * Copies every rounding setting onto a RoundedDrawable, or recurses into each layer of a
     * LayerDrawable; null and any other drawable type are left as they are.
     */
    private void applyRoundingTo(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof RoundedDrawable) {
            RoundedDrawable d = (RoundedDrawable) drawable;
            d.setScaleType(scaleType);
            d.setCornerRadius(cornerRadius);
            d.setBorderWidth(borderWidth);
            d.setBorderColor(borderColors);
            d.setOval(oval);
            d.setTileModeX(tileModeX);
            d.setTileModeY(tileModeY);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, n = layerDrawable.getNumberOfLayers(); i < n; ++i) {
                applyRoundingTo(layerDrawable.getDrawable(i));
            }
        }
    }

    /**
     * load is true only from setBackgroundDrawable, where a new background still has to be
     * wrapped; the setters pass false to re-apply settings to the background that is already
     * wrapped.
     */
    private void updateBackgroundDrawable(boolean load) {
        if (hasBackground) {
            if (load) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            applyRoundingTo(backgroundDrawable);
        }
    }

    private void updateImageDrawable() {
        applyRoundingTo(imageDrawable);
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        updateBackgroundDrawable(true);
        // The superclass receives the wrapped drawable, not the argument.
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after a state change, since the border colour is a ColorStateList that can
        // differ by state.
        invalidate();
    }

    public int getBorderColor() {
        // Colour of the default state only; the per-state colours come from getBorderColors.
        return borderColors.getDefaultColor();
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    public Shader.TileMode getTileModeX() {
        return tileModeX;
    }

    public Shader.TileMode getTileModeY() {
        return tileModeY;
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * Takes a dimension resource id, not pixels: setBorderWidth(4) with an int literal picks this
     * overload and looks up resource 4, so pass 4f for pixels.
     */
    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    /**
     * As with setBorderWidth(int), the argument is a dimension resource id, and an int literal
     * selects this overload.
     */
    public void setCornerRadius(int resId) {
        setCornerRadius(getResources().getDimension(resId));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the id lets a later setImageResource with the previously used id reload instead
        // of being skipped.
        imageResourceId = 0;
        imageDrawable = RoundedDrawable.fromBitmap(bm);
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        imageResourceId = 0;
        imageDrawable = RoundedDrawable.fromDrawable(drawable);
        updateImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Repeating the current id does nothing, so the resource is not loaded twice.
        if (imageResourceId != resId) {
            imageResourceId = resId;
            imageDrawable = loadDrawableFromResource();
            updateImageDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass loads the URI first, and the drawable it produced is then wrapped and
        // rounded through setImageDrawable.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        updateImageDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // The centre and fit types all reach the superclass as FIT_XY so the drawable fills
            // the view, while applyRoundingTo passes the requested type into the RoundedDrawable.
            // For example, CENTER_CROP leaves getScaleType returning CENTER_CROP while the
            // superclass holds FIT_XY; other types such as MATRIX go through unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateImageDrawable();
            updateBackgroundDrawable(false);
            invalidate();
        }
    }

    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX == tileModeX) {
            return;
        }

        this.tileModeX = tileModeX;
        updateImageDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY == tileModeY) {
            return;
        }

        this.tileModeY = tileModeY;
        updateImageDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    public void setBorderColor(ColorStateList colors) {
        if (this.borderColors.equals(colors)) {
            return;
        }

        // A null argument falls back to a black border rather than being stored.
        borderColors = (colors != null) ? colors : ColorStateList.valueOf(Color.BLACK);
        updateImageDrawable();
        updateBackgroundDrawable(false);
        // A border of zero width shows no colour, so the repaint is skipped in that case.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setBorderWidth(float width) {
        // The comparison is an exact float one, so any different width re-applies the settings and
        // redraws.
        if (this.borderWidth == width) {
            return;
        }

        borderWidth = width;
        updateImageDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        if (this.cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;
        updateImageDrawable();
        updateBackgroundDrawable(false);
        invalidate();
    }

}

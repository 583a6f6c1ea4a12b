/*
 * Gives an owner view a GradientDrawable background with a fill colour, rounded corners and an
 * optional border, and on API 21 and later an elevation shadow drawn through an outline provider.
 * The constructor reads XML attributes into fields, then calls updateShadow, which hands off to
 * applyShadow to configure the drawable, clipping, elevation and outline provider, and finally
 * sets the background. After that, most setters change the shared drawable or the elevation in
 * place; setRadius is the one setter that reruns applyShadow. The outline provider reads
 * shadowElevation and shadowAlpha each time the outline is computed, so later changes to either
 * take effect once the outline is invalidated.
 */
package com.dratetia.support.shadowlayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShadowLayoutImpl implements ShadowLayoutDelegate {

    /**
     * The view whose background, elevation, clipping and outline are configured here.
     */
    private final View owner;
    /**
     * A single drawable is reused; setters mutate it in place instead of replacing it.
     */
    private GradientDrawable drawable = new GradientDrawable();

    /**
     * 背景色
     */
    private int solidColor = Color.WHITE;
    /**
     * 边框线颜色
     */
    private int borderColor;
    /**
     * 边框线宽度
     */
    private int borderWidth = 1;

    /**
     * A value greater than 0 means uniform corners; 0 means the four per-corner fields are used
     * instead.
     */
    private int radius;
    /**
     * 每个角的圆角
     */
    @Nullable
    private float[] cornerRadii;

    /**
     * When true, the border stroke is drawn only below API 21; paddingBeforeL is applied only
     * below API 21, and only with a uniform radius.
     */
    private boolean showBorderOnlyBeforeL = true;
    private int paddingBeforeL;

    /**
     * Read by the outline provider: a value of 0 makes the outline alpha 0, hiding the shadow.
     */
    private int shadowElevation;
    // 阴影透明度
    private float shadowAlpha = 0.6f;
    // 阴影颜色, 只在Android 9及以上生效
    private int shadowColor = Color.BLACK;

    /**
     * Used only when radius is not positive; setCornerRadii also refreshes them from its array.
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public ShadowLayoutImpl(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @NotNull View mOwner) {
        owner = mOwner;
        // The radius and elevation attributes go into these locals and reach the fields through
        // updateShadow, not directly.
        int radius = 0;
        int elevation = 0;

        // With neither attributes nor a default style there is nothing to read, so the field
        // defaults stand.
        if (attrs != null || defStyleAttr != 0) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CLShadowLayout,
                    defStyleAttr, 0);
            // Only attributes actually present are visited, so each absent attribute keeps its
            // field default.
            int count = ta.getIndexCount();
            for (int i = 0; i < count; ++i) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.CLShadowLayout_clsl_solidColor) {
                    solidColor = ta.getColor(attr, solidColor);
                } else if (attr == R.styleable.CLShadowLayout_clsl_borderColor) {
                    borderColor = ta.getColor(attr, borderColor);
                } else if (attr == R.styleable.CLShadowLayout_clsl_borderWidth) {
                    borderWidth = ta.getDimensionPixelSize(attr, borderWidth);
                } else if (attr == R.styleable.CLShadowLayout_clsl_showBorderOnlyBeforeL) {
                    showBorderOnlyBeforeL = ta.getBoolean(attr, showBorderOnlyBeforeL);
                } else if (attr == R.styleable.CLShadowLayout_clsl_paddingBeforeL) {
                    paddingBeforeL = ta.getDimensionPixelSize(attr, paddingBeforeL);
                } else if (attr == R.styleable.CLShadowLayout_clsl_shadowElevation) {
                    elevation = ta.getDimensionPixelSize(attr, elevation);
                } else if (attr == R.styleable.CLShadowLayout_clsl_shadowAlpha) {
                    shadowAlpha = ta.getFloat(attr, shadowAlpha);
                } else if (attr == R.styleable.CLShadowLayout_clsl_radius) {
                    radius = ta.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.CLShadowLayout_clsl_topLeftRadius) {
                    topLeftRadius = ta.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.CLShadowLayout_clsl_topRightRadius) {
                    topRightRadius = ta.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.CLShadowLayout_clsl_bottomLeftRadius) {
                    bottomLeftRadius = ta.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.CLShadowLayout_clsl_bottomRightRadius) {
                    bottomRightRadius = ta.getDimensionPixelSize(attr, 0);
                }
            }
            // The TypedArray is recycled once all values have been copied out.
            ta.recycle();
        }
        // Runs even without attributes, so a background is always installed.
        updateShadow(radius, elevation);
    }


    /**
     * Reapplies shadowElevation and invalidates the outline, so the provider recomputes its alpha;
     * does nothing below API 21.
     */
    private void updateElevation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        owner.setElevation(shadowElevation == 0 ? 0 : shadowElevation);
        // Forces getOutline to run again, which is how new elevation and alpha values take effect.
        owner.invalidateOutline();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyShadowColor(int color) {
        // Shadow colour APIs exist only from API 28; below that the colour is stored but has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            owner.setOutlineAmbientShadowColor(color);
            owner.setOutlineSpotShadowColor(color);
        }
    }

    private boolean supportsOutline() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Keeps the current shadow colour while changing the radius and elevation.
     */
    public void updateShadow(int radius, int elevation) {
        applyShadow(radius, elevation, this.shadowColor);
    }

    public void applyShadow(int radius, int elevation, @ColorInt int shadowColor) {
        this.shadowElevation = elevation;
        this.shadowColor = shadowColor;
        this.radius = radius;
        // With radius 8, all corners become 8. With radius 0, topLeft 4 and the rest 0, the array
        // is {4,4,0,0,0,0,0,0}: an x/y pair for each corner in the order top-left, top-right,
        // bottom-right, bottom-left.
        if (radius > 0) {
            this.drawable.setCornerRadius(radius);
        } else {
            int tlr = topLeftRadius;
            int trr = topRightRadius;
            int brr = bottomRightRadius;
            int blr = bottomLeftRadius;
            this.cornerRadii = new float[]{
                    tlr, tlr,
                    trr, trr,
                    brr, brr,
                    blr, blr
            };
            this.drawable.setCornerRadii(this.cornerRadii);
        }

        this.drawable.setColor(solidColor);
        // A border colour of 0 sets no stroke. When showBorderOnlyBeforeL is true on API 21 and
        // later, no stroke is set either.
        if (borderColor != 0) {
            if (showBorderOnlyBeforeL) {
                if (!supportsOutline()) {
                    this.drawable.setStroke(borderWidth, borderColor);
                }
            } else {
                this.drawable.setStroke(borderWidth, borderColor);
            }
        }

        if (supportsOutline()) {
            applyShadowColor(shadowColor);
            // Clipping follows only a uniform radius; per-corner radii leave children unclipped.
            owner.setClipToOutline(radius > 0);
            owner.setElevation((elevation == 0) ? 0 : elevation);
            // Each call installs a new provider, replacing the previous one.
            owner.setOutlineProvider(new ViewOutlineProvider() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(@NotNull View view, @NotNull Outline outline) {
                    int w = view.getWidth();
                    int h = view.getHeight();
                    // A view without a size yet leaves the outline untouched.
                    if (w == 0 || h == 0) return;
                    Drawable background = view.getBackground();
                    if (background != null) {
                        // The outline copies the background drawable's shape, so the shadow
                        // follows its corners.
                        background.getOutline(outline);
                    }
                    // The stored elevation makes the shadow invisible when it is 0.
                    outline.setAlpha(shadowElevation == 0 ? 0 : shadowAlpha);
                }
            });
        } else {
            // Below API 21 there is no shadow, so padding is added instead, and only for a uniform
            // radius with a positive paddingBeforeL.
            if (radius > 0) {
                if (paddingBeforeL > 0) {
                    owner.setPadding(paddingBeforeL, paddingBeforeL, paddingBeforeL, paddingBeforeL);
                }
            }
        }
        // The background is set last, so the view receives the fully configured drawable.
        ViewCompat.setBackground(owner, this.drawable);
    }

    @Override
    public void setRadius(int radius) {
        // Only a changed radius triggers a rebuild. Setting 0 switches back to the stored
        // per-corner values.
        if (this.radius != radius) {
            updateShadow(radius, this.shadowElevation);
        }
    }

    @Override
    public void setCornerRadii(@NotNull float[] cornerRadii) {
        // Stores the radii and the per-corner values; radius stays as it was.
        this.cornerRadii = cornerRadii;
        // Indices 0, 2, 4 and 6 are the x radii of top-left, top-right, bottom-right and
        // bottom-left, so the array needs at least seven entries. The array itself is kept, not
        // copied.
        topLeftRadius = (int) cornerRadii[0];
        topRightRadius = (int) cornerRadii[2];
        bottomRightRadius = (int) cornerRadii[4];
        bottomLeftRadius = (int) cornerRadii[6];
        drawable.setCornerRadii(cornerRadii);
    }

    @Override
    public float[] getCornerRadii() {
        // Returns an empty array when no per-corner array exists, for example after construction
        // with radius 8.
        if (cornerRadii == null) {
            return new float[]{};
        }
        return cornerRadii;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public void setShadowElevation(int shadowElevation) {
        // An equal value skips the outline refresh.
        if (this.shadowElevation == shadowElevation) {
            return;
        }
        this.shadowElevation = shadowElevation;
        updateElevation();
    }

    @Override
    public void setShadowAlpha(float shadowAlpha) {
        if (this.shadowAlpha == shadowAlpha) {
            return;
        }
        this.shadowAlpha = shadowAlpha;
        // Below API 21 the new alpha is only stored.
        updateElevation();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.P)
    public void setShadowColor(int shadowColor) {
        if (this.shadowColor == shadowColor) {
            return;
        }
        this.shadowColor = shadowColor;
        // Below API 28 the colour is only stored.
        applyShadowColor(shadowColor);
    }

    @Override
    public float getShadowAlpha() {
        return shadowAlpha;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public int getShadowElevation() {
        return shadowElevation;
    }

    @Override
    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        this.drawable.setColor(solidColor);
    }

    @Override
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // The stroke is applied at once, whatever the API level or the showBorderOnlyBeforeL
        // setting.
        this.drawable.setStroke(borderWidth, borderColor);
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        this.drawable.setStroke(borderWidth, borderColor);
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.showBorderOnlyBeforeL = showBorderOnlyBeforeL;
        // With border colour 0 the stroke is left as it is.
        if (borderColor != 0) {
            if (!showBorderOnlyBeforeL || !supportsOutline()) {
                this.drawable.setStroke(borderWidth, borderColor);
            } else {
                // A zero-width transparent stroke removes the border on API 21 and later when the
                // flag is true.
                this.drawable.setStroke(0, Color.TRANSPARENT);
            }
        }
        updateElevation();
    }

    @Override
    public ShadowLayoutImpl getShadowLayoutWrapper() {
        // Returns itself, so the ShadowPropertiesKt helpers act on this instance.
        return this;
    }
}

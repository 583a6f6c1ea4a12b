/*
 * Declares the background and shadow properties a view can expose: corner radii, elevation, alpha,
 * colour, fill, border and the pre-API-21 border flag. getShadowLayoutWrapper returns the delegate
 * that actually applies them; ShadowLayoutImpl returns itself. The nested ShadowPropertiesKt
 * helpers take any implementation and forward each call to that delegate, so a view can implement
 * the interface by handing all the work to one ShadowLayoutImpl.
 */
package com.dratetia.support.shadowlayout;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;

public interface ShadowProperties {

    /**
     * Every ShadowPropertiesKt helper goes through this method, so it must not return null.
     */
    ShadowLayoutDelegate getShadowLayoutWrapper();

    /**
     * @param radius 圆角
     */
    void setRadius(int radius);

    /**
     * @param cornerRadii 每个角的圆角
     */
    void setCornerRadii(@NotNull float[] cornerRadii);

    /**
     * 获取圆角
     */
    float[] getCornerRadii();

    /**
     * In ShadowLayoutImpl this is the uniform radius, and 0 when per-corner radii are in use.
     */
    int getRadius();

    /**
     * @param elevation 阴影大小
     */
    void setShadowElevation(int elevation);

    /**
     * @param alpha 阴影透明度
     */
    void setShadowAlpha(float alpha);

    /**
     * @param color 设置阴影颜色，在Android 9及以上可用
     */
    @TargetApi(Build.VERSION_CODES.P)
    void setShadowColor(int color);

    /**
     * In ShadowLayoutImpl the default is 0.6, and it is applied as the outline alpha only while
     * the elevation is non-zero.
     */
    float getShadowAlpha();

    int getShadowColor();

    int getShadowElevation();

    /**
     * @param color 背景色
     */
    void setSolidColor(@ColorInt int color);

    /**
     * @param color 边框线颜色
     */
    void setBorderColor(@ColorInt int color);

    /**
     * @param width 边框线宽度
     */
    void setBorderWidth(int width);

    /**
     * @param showBorderOnlyBeforeL 是否只在Android 版本低于5.0(L)时显示边框线，默认true
     */
    void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL);

    /**
     * 辅助类
     */
    final class ShadowPropertiesKt {

        /**
         * Each helper takes the receiver as $this and calls the same-named method on its delegate.
         * For example, setRadius2(view, 8) becomes view.getShadowLayoutWrapper().setRadius(8).
         */
        public static void setRadius2(@NotNull ShadowProperties $this, int radius) {
            $this.getShadowLayoutWrapper().setRadius(radius);
        }

        public static float[] getCornerRadii2(@NotNull ShadowProperties $this) {
            return $this.getShadowLayoutWrapper().getCornerRadii();
        }

        public static int getRadius2(@NotNull ShadowProperties $this) {
            return $this.getShadowLayoutWrapper().getRadius();
        }

        public static float getShadowAlpha2(@NotNull ShadowProperties $this) {
            return $this.getShadowLayoutWrapper().getShadowAlpha();
        }

        public static int getShadowColor2(@NotNull ShadowProperties $this) {
            return $this.getShadowLayoutWrapper().getShadowColor();
        }

        public static void setBorderColor2(@NotNull ShadowProperties $this, @ColorInt int borderColor) {
            $this.getShadowLayoutWrapper().setBorderColor(borderColor);
        }

        public static int getShadowElevation2(@NotNull ShadowProperties $this) {
            return $this.getShadowLayoutWrapper().getShadowElevation();
        }

        public static void setBorderWidth2(@NotNull ShadowProperties $this, int borderWidth) {
            $this.getShadowLayoutWrapper().setBorderWidth(borderWidth);
        }

        /**
         * ShadowLayoutImpl keeps this array without copying it and reads indices 0 to 6 from it.
         */
        public static void setCornerRadii2(@NotNull ShadowProperties $this, @NotNull float[] cornerRadii) {
            $this.getShadowLayoutWrapper().setCornerRadii(cornerRadii);
        }

        public static void setShadowAlpha2(@NotNull ShadowProperties $this, float shadowAlpha) {
            $this.getShadowLayoutWrapper().setShadowAlpha(shadowAlpha);
        }

        @TargetApi(Build.VERSION_CODES.P)
        public static void setShadowColor2(@NotNull ShadowProperties $this, int shadowColor) {
            // Below API 28, ShadowLayoutImpl only records the colour.
            $this.getShadowLayoutWrapper().setShadowColor(shadowColor);
        }

        public static void setShadowElevation2(@NotNull ShadowProperties $this, int shadowElevation) {
            // In ShadowLayoutImpl a value of 0 hides the shadow by setting the outline alpha to 0.
            $this.getShadowLayoutWrapper().setShadowElevation(shadowElevation);
        }

        public static void setSolidColor2(@NotNull ShadowProperties $this, @ColorInt int solidColor) {
            $this.getShadowLayoutWrapper().setSolidColor(solidColor);
        }

        public static void setShowBorderOnlyBeforeL2(@NotNull ShadowProperties $this, boolean showBorderOnlyBeforeL) {
            // In ShadowLayoutImpl, a border colour of 0 leaves the stroke unchanged.
            $this.getShadowLayoutWrapper().setShowBorderOnlyBeforeL(showBorderOnlyBeforeL);
        }
    }
}

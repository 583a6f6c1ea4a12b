/*
 * Base FrameLayout for ad views. It records where each touch goes down and up in three forms: raw
 * screen pixels, view-local pixels, and per-mille of the view size. It lazily creates a
 * LifecycleBinder and binds it, on attach, to the nearest LifecycleOwner in the context chain.
 * Lifecycle and swipe callbacks are turned into refreshVisibility and onPauseInternal calls for
 * subclasses. Swipe events are then forwarded to an optional external listener. When scale is
 * positive, onMeasure forces height to width times scale.
 */
package com.dratetia.support.ad.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.lifecycle.LifecycleOwner;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.lifecycle.AdLifecycleObserver;
import com.dratetia.support.ad.lifecycle.LifecycleBinder;
import com.dratetia.support.ad.utils.gesture.ScrollVisibilityTracker;
import com.dratetia.support.ad.utils.gesture.SwipeHelper;
import com.dratetia.support.ad.utils.gesture.SwipeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class BaseAdView extends FrameLayout implements AdContainer, BaseAdViewCallbacks, SwipeListener, AdLifecycleObserver {
    @NotNull
    private final Lazy lifecycleBinder$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<LifecycleBinder>() {
        @Override
        public final LifecycleBinder invoke() {
            return new LifecycleBinder(BaseAdView.this);
        }
    });
    private AdStateListener stateListener;
    private int actionDownX;
    private int actionDownY;
    private int actionUpX;
    private int actionUpY;

    private int adWidth;
    private int adHeight;
    private int percentDownX;
    private int percentDownY;
    private int percentUpX;
    private int percentUpY;

    private int relativeUpX;
    private int relativeUpY;
    private int relativeDownX;
    private int relativeDownY;

    private float scale;
    /**
     * Tracks whether the view is on screen and reports swipe start and end back to this view,
     * which is passed in as both of its arguments.
     */
    private SwipeHelper onScreenDetector = new ScrollVisibilityTracker(this, this);

    @Nullable
    private SwipeListener onScreenListener;

    static final /* synthetic */ KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BaseAdView.class), "lifecycleBinder", "getLifecycleBinder()Lcom/dratetia/support/ad/lifecycle/LifecycleBinder;"))};

    public BaseAdView(@NotNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdView(@NotNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public abstract AdData getCurrentAd();

    @Override
    public void onAdsLoaded() {
    }

    @Override
    public void onDestroy() {
        if (onScreenDetector != null) {
            onScreenDetector.onStart();
        }
    }

    @Override
    public void onResume() {
        refreshVisibility();
    }

    @Override
    public void onPause() {
        onPauseInternal();
    }

    @Override
    public void onStart() {
        // Do nothing
    }

    @Override
    public void onStop() {
        // Do nothing
    }

    @Override
    public boolean dispatchTouchEvent(@NotNull MotionEvent ev) {
        // Only exact ACTION_DOWN and ACTION_UP codes update the fields. Other actions, including
        // secondary-pointer ones, pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownX = (int) ev.getRawX();
            actionDownY = (int) ev.getRawY();

            relativeDownX = (int) ev.getX();
            relativeDownY = (int) ev.getY();

            // Per-mille of width: with adWidth 360 and x 90, the result is 90 / 360 * 1000 = 250.
            // Before the first layout adWidth is 0, and the double division gives Infinity, or NaN
            // at x 0. The int cast turns these into Integer.MAX_VALUE or 0.
            percentDownX = (int) (relativeDownX / (double) adWidth * 1000);
            percentDownY = (int) (relativeDownY / (double) adHeight * 1000);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            actionUpX = (int) ev.getRawX();
            actionUpY = (int) ev.getRawY();

            relativeUpX = (int) ev.getX();
            relativeUpY = (int) ev.getY();

            percentUpX = (int) (relativeUpX / (double) adWidth * 1000);
            percentUpY = (int) (relativeUpY / (double) adHeight * 1000);
        }

        // Recording never consumes the event. Children still receive it and the super result is
        // returned unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Caches the laid-out size that the per-mille touch values divide by.
        adWidth = getWidth();
        adHeight = getHeight();

        if (onScreenDetector != null) {
            onScreenDetector.onEnd();
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing else binds the view: it follows the screen that holds it.
        Context context = getContext();
        // Walks down the wrapper chain until a LifecycleOwner appears. If the chain ends without
        // one, the binder is left unbound.
        while (!(context instanceof LifecycleOwner) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof LifecycleOwner) {
            bindLifecycle((LifecycleOwner) context);
        }
    }

    protected final SwipeHelper getOnScreenDetector() {
        return onScreenDetector;
    }

    protected final void setOnScreenDetector(@NotNull SwipeHelper onScreenDetector) {
        Intrinsics.checkNotNullParameter(onScreenDetector, "<set-?>");
        this.onScreenDetector = onScreenDetector;
    }

    @NotNull
    public final LifecycleBinder getLifecycleBinder() {
        Lazy lazy = this.lifecycleBinder$delegate;
        KProperty kProperty = delegatedProperties[0];
        return (LifecycleBinder) lazy.getValue();
    }

    public final void bindLifecycle(@NotNull LifecycleOwner owner) {
        getLifecycleBinder().bind(owner);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view cancels the on-screen tracking. Making it visible again does not restart
        // tracking here.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            if (onScreenDetector != null) {
                onScreenDetector.onCancel();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() != GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Example: a measured width of 1080 with scale 0.5 gives height 540. Children are then
            // remeasured at exactly 1080x540. A scale of 0, the default, keeps the normal
            // measurement.
            if (scale > 0 && getMeasuredWidth() > 0) {
                int finalHeight = (int) (getMeasuredWidth() * scale);
                setMeasuredDimension(getMeasuredWidth(), finalHeight);
                measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));
            }
        } else {
            // A GONE view takes no space and skips measuring its children.
            setMeasuredDimension(0, 0);
        }
    }

    public final void setOnScreenListener(@Nullable SwipeListener swipeListener) {
        this.onScreenListener = swipeListener;
    }

    public final void setOnScreenDetectorListener(@NotNull SwipeListener listener) {
        // Writes the same field as setOnScreenListener, so the last call of either one wins.
        this.onScreenListener = listener;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setStateListener(@Nullable AdStateListener listener) {
        this.stateListener = listener;
    }

    @Nullable
    public final SwipeListener getOnScreenListener() {
        return onScreenListener;
    }

    @Override
    public void onSwipeStart() {
        // The view updates itself first, then forwards the event to the external listener if one
        // is set.
        refreshVisibility();

        if (onScreenListener != null) {
            onScreenListener.onSwipeStart();
        }
    }

    @Override
    public void onSwipeEnd() {
        onPauseInternal();

        if (onScreenListener != null) {
            onScreenListener.onSwipeEnd();
        }
    }

    public final boolean isLifecycleStarted() {
        return getLifecycleBinder().isStarted();
    }

    public final boolean isOnScreen() {
        // Reports the detector's canSwipe result, which the subclasses also check before showing
        // ads or scrolling.
        return onScreenDetector.canSwipe();
    }

    /**
     * @return 返回 down 点的屏幕上的X坐标
     */
    public final int getActionDownX() {
        return actionDownX;
    }

    /**
     * @return 返回 down 点的屏幕上的Y坐标
     */
    public final int getActionDownY() {
        return actionDownY;
    }

    /**
     * @return 返回 up 点的屏幕上的X坐标
     */
    public final int getActionUpX() {
        return actionUpX;
    }

    /**
     * @return 返回 up 点的屏幕上的Y坐标
     */
    public final int getActionUpY() {
        return actionUpY;
    }

    /**
     * @return 返回广告控件的高度
     */
    public final int getAdHeight() {
        return adHeight;
    }

    /**
     * @return 返回广告控件的宽度
     */
    public final int getAdWidth() {
        return adWidth;
    }

    /**
     * @return 返回 down 的 X 坐标在广告控件宽度的百分比乘以1000后的值
     */
    public final int getPercentDownX() {
        return percentDownX;
    }

    /**
     * @return 返回 down 的 Y 坐标在广告控件高度的百分比乘以1000后的值
     */
    public final int getPercentDownY() {
        return percentDownY;
    }

    /**
     * @return 返回 up 的 X 坐标在广告控件宽度的百分比乘以1000后的值
     */
    public final int getPercentUpX() {
        return percentUpX;
    }

    /**
     * @return 返回 up 的 Y 坐标在广告控件高度的百分比乘以1000后的值
     */
    public final int getPercentUpY() {
        return percentUpY;
    }

    /**
     * @return 返回 down 点在广告控件内的X坐标
     */
    public final int getRelativeDownX() {
        return relativeDownX;
    }

    /**
     * @return 返回 down 点在广告控件内的Y坐标
     */
    public final int getRelativeDownY() {
        return relativeDownY;
    }

    /**
     * @return 返回 up 点在广告控件内的X坐标
     */
    public final int getRelativeUpX() {
        return relativeUpX;
    }

    /**
     * @return 返回 up 点在广告控件内的Y坐标
     */
    public final int getRelativeUpY() {
        return relativeUpY;
    }

    public final float getScale() {
        return scale;
    }

    public final AdStateListener getStateListener() {
        return stateListener;
    }
}

/*
 * Base for swipe handling on a view. Subclasses decide whether a swipe may happen and react to its
 * start, end or cancel. They reach the listener given at construction through getListener.
 */
package com.dratetia.support.ad.utils.gesture;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

public abstract class SwipeHelper {
    private final SwipeListener listener;

    public SwipeHelper(View target, SwipeListener listener) {
        Intrinsics.checkParameterIsNotNull(target, "target");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    /**
     * The listener is set once in the constructor and checked to be non-null, so subclasses can
     * call it without a null check.
     */
    protected final SwipeListener getListener() {
        return this.listener;
    }

    public abstract boolean canSwipe();

    public abstract void onEnd();

    public abstract void onStart();

    public abstract void onCancel();
}

package com.dratetia.support.ad.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dratetia.support.ad.view.BaseAdView;

/** Forwards a LifecycleOwner's events to an ad view and answers where that owner's lifecycle is. */
public final class LifecycleBinder implements LifecycleEventObserver {
    private final BaseAdView view;
    private LifecycleOwner owner;

    public LifecycleBinder(BaseAdView view) {
        this.view = view;
    }

    /** Binds to owner; the events up to its current state are replayed to the view. */
    public void bind(LifecycleOwner owner) {
        if (this.owner == owner) {
            return;
        }
        unbind();
        this.owner = owner;
        owner.getLifecycle().addObserver(this);
    }

    public void unbind() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
    }

    public boolean isAtLeast(Lifecycle.State state) {
        return owner != null && owner.getLifecycle().getCurrentState().isAtLeast(state);
    }

    public boolean isStarted() {
        return isAtLeast(Lifecycle.State.STARTED);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                view.onCreate();
                break;
            case ON_START:
                view.onStart();
                break;
            case ON_RESUME:
                view.onResume();
                break;
            case ON_PAUSE:
                view.onPause();
                break;
            case ON_STOP:
                view.onStop();
                break;
            case ON_DESTROY:
                view.onDestroy();
                unbind();
                break;
            default:
                break;
        }
    }
}

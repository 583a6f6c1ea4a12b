/*
 * A no-op AdStateListener, so subclasses override only the callbacks they need.
 */
package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public class SimpleAdStateListener implements AdStateListener {
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadSuccessful() {
    }

    @Override
    public void onLoadEmpty() {
    }

    @Override
    public void onLoadFailed() {
    }

    /**
     * Still rejects null data before doing nothing.
     */
    @Override
    public void onAdClicked(@NotNull AdData data) {
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    public void onShown(@NotNull AdData data) {
        Intrinsics.checkNotNullParameter(data, "data");
    }

    @Override
    public void onFinished() {
    }

    public void onComplete() {
    }
}

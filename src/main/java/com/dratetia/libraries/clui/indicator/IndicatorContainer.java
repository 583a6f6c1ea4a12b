package com.dratetia.libraries.clui.indicator;

import android.widget.FrameLayout;

/**
 * FrameLayout that exposes its IndicatorView through getNavigator.
 */
public final class IndicatorContainer extends FrameLayout {

    private IndicatorView navigator;

    protected IndicatorContainer() {
        super(null);
    }

    public final IndicatorView getNavigator() {
        return navigator;
    }

}

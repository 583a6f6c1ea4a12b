/*
 * Frame layout that creates an IndicatorView in its constructor and adds it at full width and
 * wrap-content height. It exposes the view through getNavigator, so callers can attach an adapter
 * and page listener.
 */
package com.dratetia.libraries.clui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class IndicatorContainer extends FrameLayout {

    private IndicatorView navigator;

    public IndicatorContainer(Context context) {
        this(context, null);
    }

    public IndicatorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigator = new IndicatorView(context);
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final IndicatorView getNavigator() {
        return navigator;
    }

}

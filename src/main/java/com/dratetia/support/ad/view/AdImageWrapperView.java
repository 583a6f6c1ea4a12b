package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.data.AdData;

/**
 * Wraps an ad's picture: a click on it is the ad's click, reported through the container that
 * holds it (which knows the touch positions) and handed to the app's click handling.
 */
public class AdImageWrapperView extends FrameLayout implements View.OnClickListener {
    private int type;
    private AdData data;
    private View.OnClickListener listener;

    public AdImageWrapperView(Context context) {
        this(context, null);
    }

    public AdImageWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int type, AdData data) {
        bind(type, data, null);
    }

    /** type tells the layout the picture sits in; listener, when given, hears the click first. */
    public void bind(int type, AdData data, View.OnClickListener listener) {
        this.type = type;
        this.data = data;
        this.listener = listener;
        setOnClickListener(this);
    }

    public int getType() {
        return type;
    }

    public AdData getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AdContainer)) {
            parent = parent.getParent();
        }
        if (parent instanceof AdContainerView && data != null) {
            ((AdContainerView) parent).performAdClick(data);
        } else if (parent != null && data != null) {
            data.clickContainer((AdContainer) parent);
            AdManager.getConfig().getClickAdView().invoke((AdContainer) parent, data);
        }
    }
}

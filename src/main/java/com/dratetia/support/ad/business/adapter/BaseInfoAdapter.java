package com.dratetia.support.ad.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdContainerView2;

/**
 * Frame for one info row: getView builds the row of an ad and adds it here; clicks on the row are
 * reported through the ad container (a plain one until the host sets its own).
 */
public abstract class BaseInfoAdapter extends FrameLayout {
    private AdContainer adContainer;

    public BaseInfoAdapter(Context context) {
        super(context);
        adContainer = new AdContainerView2(context);
    }

    public AdContainer getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(AdContainer adContainer) {
        this.adContainer = adContainer;
    }

    public abstract View getView(AdData ad);
}

package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A throwaway ad container for the show and click reports of ads that an ad network shows in its
 * own screen (full-screen, reward and interstitial ads), which have no container of the app's;
 * TransparentShowActivity holds one so that its clicks carry touch positions.
 */
public class AdContainerView2 extends AdContainerView {
    public AdContainerView2(Context context) {
        super(context);
    }

    public AdContainerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdContainerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.dratetia.support.ad.business.callback;

/** What an interstitial reports to its caller; a caller that only preloads hears onLoaded and onError. */
public interface AdListener {
    void onLoaded();

    void onError();

    default void onRenderSuccess() {
    }

    default void onShow() {
    }

    default void onClick() {
    }

    default void onClose() {
    }
}

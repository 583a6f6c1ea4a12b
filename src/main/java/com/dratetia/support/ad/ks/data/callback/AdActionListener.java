/*
 * Callback hooks reporting an ad's load outcome, display, click, close and completion.
 */
package com.dratetia.support.ad.ks.data.callback;

/**
 * AdActionListener
 */
public interface AdActionListener {
    void onSuccess();

    void onError();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onComplete();
}

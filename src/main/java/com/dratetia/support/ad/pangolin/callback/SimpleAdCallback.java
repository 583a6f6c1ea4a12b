/*
 * Parameterless callbacks for an ad's show, click, close, skip, completion, error and success.
 */
package com.dratetia.support.ad.pangolin.callback;

public interface SimpleAdCallback {
    void onAdShow();
    void onAdClick();
    void onAdClose();
    void onAdSkip();
    void onComplete();
    void onError();
    void onSuccess();
}

/*
 * Callbacks for ad outcomes: failure, empty result, click, one ad closed, completion, show,
 * success.
 */
package com.dratetia.support.ad.view;

import com.dratetia.support.ad.data.AdData;

public interface AdEventListener {

    void onAdFail();

    void onAdEmpty();

    void onClick();

    void onClose(AdData ad);

    void onComplete();

    void onShow();

    void onSuccess();
}

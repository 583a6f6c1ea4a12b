/*
 * Receives the outcome of an AdRequestTask, posted to the main handler.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.ad.model.GdtOpenUrlData;

public interface AdCallback {
    void onSuccess(GdtOpenUrlData response);
    void onFailure();
}

/*
 * Callbacks for an ad load's outcomes: ads received, none returned, or failure with its cause; all
 * are marked @MainThread.
 */
package com.dratetia.support.ad.callback;

import androidx.annotation.MainThread;

import com.dratetia.support.ad.data.AdData;

import java.util.List;

public interface AdLoadListener {
    @MainThread
    void onLoadSuccessful(List<? extends AdData> data);

    @MainThread
    void onLoadEmpty();

    @MainThread
    void onLoadFailed(String[] parms, String adid, Throwable throwable);
}

package com.dratetia.support.ad.adapter;

/**
 * Registered with AdAdapter.registerObserver; hears when the adapter's ads change.
 */
public interface AdObserver {
    void onChanged();
}

/*
 * Base for ad list adapters. Subclasses own the ad data and the views, and this class keeps the
 * AdObserver registry that notifyChanged walks through.
 */
package com.dratetia.support.ad.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dratetia.support.ad.data.AdData;

import java.util.ArrayList;
import java.util.List;

public abstract class AdAdapter {
    private final List<AdObserver> observers = new ArrayList<>();

    public final void registerObserver(AdObserver observer) {
        // An observer equal to one already registered is skipped, so registering it twice still
        // gives one onChanged per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public final void unregisterObserver(AdObserver observer) {
        observers.remove(observer);
    }

    /** Subclasses call this when their ads change. */
    protected final void notifyChanged() {
        // Iterating over a copy lets an observer register or unregister inside onChanged without a
        // ConcurrentModificationException.
        for (AdObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }

    public abstract int getCount();

    public abstract int getItemViewType(int position);

    public abstract void setAds(List<? extends AdData> data);

    public abstract void appendAds(List<? extends AdData> data);

    public abstract AdData getItem(int position);

    public abstract View createView(ViewGroup parent, int viewType);

    public abstract void bindView(View view, int position);
}

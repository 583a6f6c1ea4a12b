/*
 * Base for ad items: each declares a layout, decides through accepts whether it can show given ad
 * data, and binds that data into a container. Callers keep an item's position and its result,
 * click and shown callbacks on it through the setters, and the item only stores them. Lifecycle
 * hooks default to doing nothing, so subclasses override just the ones they need.
 */
package com.dratetia.support.ad.view.item;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.BaseAdView;

public abstract class AdItem {
    private Function2<? super Integer, ? super String, Unit> resultCallback;
    private Function0<Unit> clickCallback;
    private Function0<Unit> shownCallback;
    /**
     * Both positions stay -1 until set, which callers can read as unset.
     */
    private int index = -1;
    private int subIndex = -1;

    public final int getIndex() {
        return index;
    }

    public final int getSubIndex() {
        return subIndex;
    }

    public final Function2<Integer, String, Unit> getResultCallback() {
        // Unchecked cast that narrows the stored wildcard type to the concrete one callers invoke.
        return (Function2<Integer, String, Unit>) resultCallback;
    }

    public final Function0<Unit> getClickCallback() {
        return clickCallback;
    }

    public final Function0<Unit> getShownCallback() {
        return shownCallback;
    }

    public final void setIndex(int v) {
        index = v;
    }

    public final void setSubIndex(int v) {
        subIndex = v;
    }

    public final void setClickCallback(Function0<Unit> callback) {
        clickCallback = callback;
    }

    public final void setResultCallback(Function2<? super Integer, ? super String, Unit> callback) {
        resultCallback = callback;
    }

    public final void setShownCallback(Function0<Unit> callback) {
        shownCallback = callback;
    }

    public abstract int getLayoutId();

    public abstract boolean accepts(AdData data);

    /**
     * Binds the ad data to this item's views.
     *
     * @param container the parent container of this item
     * @param data      the ad data to bind
     */
    public abstract void bind(BaseAdView container, AdData data);

    public void onCreate() {
    }

    public void onViewAttached() {

    }

    public void onViewDetached() {

    }

    public void onExposed() {

    }

    public void onClicked() {

    }

    public void onPause() {
    }

    public void onResume() {
    }
}

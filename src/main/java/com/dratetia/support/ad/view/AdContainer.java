package com.dratetia.support.ad.view;

/** A view that shows ads; used as the key of its load tasks and as the click callback argument. */
public interface AdContainer {
}

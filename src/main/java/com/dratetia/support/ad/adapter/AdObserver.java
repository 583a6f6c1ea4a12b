package com.dratetia.support.ad.adapter;

/**
 * Has no members. It is passed to AdAdapter.registerObserver.
 */
public interface AdObserver {
}

package com.dratetia.support.ad.callback;

/**
 * Where AdManager.load looks: RESULT_EMPTY the cache only, RESULT_FAILED the network only,
 * RESULT_SUCCESSFUL the cache, then the network for the zones it misses.
 */
public enum LoadStrategy {
    RESULT_EMPTY, RESULT_FAILED, RESULT_SUCCESSFUL
}

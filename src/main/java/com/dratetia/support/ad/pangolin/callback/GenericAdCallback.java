package com.dratetia.support.ad.pangolin.callback;

import java.util.Map;

/**
 * Answer of a Pangolin load task: the loaded ads by key (empty when nothing loaded).
 */
public interface GenericAdCallback<T> {
    void onLoaded(Map<String, ? extends T> ads);
}

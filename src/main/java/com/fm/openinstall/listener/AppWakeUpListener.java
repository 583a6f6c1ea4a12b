package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/**
 * Answer of a wake-up request, delivered on the core handler's looper.
 */
public interface AppWakeUpListener {
    void onWakeUp(AppData appData);

    void onError(String message);
}

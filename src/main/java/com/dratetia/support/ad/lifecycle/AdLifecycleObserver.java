package com.dratetia.support.ad.lifecycle;

/** The lifecycle steps an ad view follows; LifecycleBinder calls them from its owner's events. */
public interface AdLifecycleObserver {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}

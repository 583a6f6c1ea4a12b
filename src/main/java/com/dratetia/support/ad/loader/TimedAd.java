/*
 * What AdLoadQueue needs from an ad: start its load, report when, and arm a timer.
 */
package com.dratetia.support.ad.loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TimedAd {
    long getLoadTime();

    void loadAd();

    void scheduleTimeout(long delayMillis, Function0<Unit> timeOver);
}

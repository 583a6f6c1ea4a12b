/*
 * Adapts a Kotlin Function0 into a Runnable that TimeoutAd can post to its Handler.
 */
package com.dratetia.support.ad.loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class TimeoutRunnable implements Runnable {
    final Function0<Unit> timeOver;

    @Override
    public final void run() {
        timeOver.invoke();
    }

    TimeoutRunnable(Function0<Unit> function0) {
        this.timeOver = function0;
    }
}

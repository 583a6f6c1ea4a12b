/*
 * Singleton entry point that wraps each load callback in a TimeoutAd and passes it to one shared
 * AdLoadQueue limited by TT.
 */
package com.dratetia.support.ad.loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdLoader {
    public static final AdLoader INSTANCE = new AdLoader();
    private final static AdLoadQueue queue = new AdLoadQueue(QueueConfig.TT);

    private AdLoader() {

    }

    public final void load(Function0<Unit> loadAd) {
        queue.enqueue(new TimeoutAd(loadAd, 30000L, false));
    }
}

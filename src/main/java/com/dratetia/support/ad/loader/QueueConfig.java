/*
 * Holds rate-limit settings for AdLoadQueue. The constructor takes delayTime first, so TT allows
 * 50 loads per 10 seconds.
 */
package com.dratetia.support.ad.loader;

public enum QueueConfig {
    TT(10, 50),
    ;

    private final int applyCount;
    private final int delayTime;

    QueueConfig(int delayTime, int applyCount) {
        this.delayTime = delayTime;
        this.applyCount = applyCount;
    }

    public final int getApplyCount() {
        return applyCount;
    }

    public final int getDelayTime() {
        return delayTime;
    }
}

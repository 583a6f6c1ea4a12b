/*
 * Rate-limits ad loads so that at most applyCount ads start within any delayTime-second window,
 * and the rest wait in a FIFO deque. enqueue starts an ad at once if countAndLoad reports a free
 * slot. Otherwise it parks the ad, and the head of the deque carries a timer that reruns
 * countAndLoad when the oldest counted load leaves the window.
 */
package com.dratetia.support.ad.loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

public final class AdLoadQueue {
    private final QueueConfig config;
    private final List<TimedAd> loadedAds = new ArrayList<>();
    private final LinkedBlockingDeque<TimedAd> waitingAds = new LinkedBlockingDeque<>();

    public AdLoadQueue(QueueConfig config) {
        this.config = config;
    }

    // Drops ads loaded more than delayTime seconds ago, fills free slots from the
    // waiting queue and returns the number of ads counted as loading.
    private final int countAndLoad() {
        long currentTimeMillis = System.currentTimeMillis();
        int count = 0;
        Iterator<TimedAd> timedAdIterator = loadedAds.iterator();
        while (timedAdIterator.hasNext()) {
            TimedAd ad = timedAdIterator.next();
            // The comparison is strict, so with delayTime 10 an ad loaded at 0 ms still counts at
            // 10000 ms and is dropped at 10001.
            if (currentTimeMillis - ad.getLoadTime() > config.getDelayTime() * 1000) {
                timedAdIterator.remove();
            } else {
                count++;
            }
        }

        int remain = config.getApplyCount() - count;
        if (remain < 1) {
            return count;
        }

        for (int i = 0; i < remain; i++) {
            if (waitingAds.size() > 0) {
                TimedAd observer;
                try {
                    observer = waitingAds.take();
                } catch (InterruptedException e) {
                    throw sneakyThrow(e);
                }
                addAndLoad(observer);
                count++;
            }
        }

        if (waitingAds.size() > 0) {
            TimedAd firstAd = loadedAds.get(0);
            long timeout = firstAd.getLoadTime() + config.getDelayTime() * 1000
                    - System.currentTimeMillis();
            // A passed window would give a zero or negative delay, which scheduleTimeout ignores,
            // so a one-second retry is used instead.
            if (timeout <= 0) {
                timeout = 1000L;
            }

            TimedAd waitingAd = waitingAds.getFirst();
            // The extra 10 ms lands the rerun just past the strict cutoff, so the oldest ad really
            // is dropped.
            waitingAd.scheduleTimeout(timeout + 10, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    countAndLoad();
                    return Unit.INSTANCE;
                }
            });
        }

        return count;
    }

    private final void addAndLoad(TimedAd observer) {
        loadedAds.add(observer);
        observer.loadAd();
    }

    public final void enqueue(TimedAd element) {
        if (countAndLoad() < config.getApplyCount()) {
            addAndLoad(element);
        } else {
            // Only the first parked ad arms a timer; ads parked later rely on it and on the rearm
            // inside countAndLoad.
            if (waitingAds.size() <= 0) {
                TimedAd firstAd = loadedAds.get(0);
                long timeout = firstAd.getLoadTime() + config.getDelayTime() * 1000
                        - System.currentTimeMillis();
                if (timeout <= 0) {
                    timeout = 1000L;
                }

                element.scheduleTimeout(timeout + 10, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        countAndLoad();
                        return Unit.INSTANCE;
                    }
                });
            }
            try {
                waitingAds.put(element);
            } catch (InterruptedException e) {
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

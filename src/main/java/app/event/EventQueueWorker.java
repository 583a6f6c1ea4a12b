/*
 * Background loop that, while the owning collector is running, waits up to ten seconds on the
 * collector's queue and then asks the sender to flush.
 */
package app.event;

import java.util.concurrent.TimeUnit;

class EventQueueWorker implements Runnable {
    final EventsCollector owner;

    EventQueueWorker(EventsCollector owner) {
        this.owner = owner;
    }

    @Override public void run() {
        while (this.owner.running) {
            try {
                // The polled element is discarded; the call only serves as a timed wait that ends
                // early if something is queued.
                owner.eventQueue.poll(10, TimeUnit.SECONDS);

                this.owner.eventsSender.flush();
            } catch (InterruptedException ignored) {
            }
        }
    }
}

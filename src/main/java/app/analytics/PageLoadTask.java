/*
 * Background job that records a sys_pageload event through the session's event logger, passing the
 * data map when present. It then calls EventTracker.flushPending once the insert count is 10 or
 * more.
 */
package app.analytics;

import java.util.HashMap;

class PageLoadTask implements Runnable {
    SessionInfo config;
    HashMap<String, ?> data;

    public PageLoadTask(SessionInfo config, HashMap<String, ?> data) {
        this.config = config;
        this.data = data;
    }

    @Override
    public void run() {
        HashMap<String, ?> eventData = data;
        if (eventData == null) {
            config.eventLogger.insertEventWithoutParams(config, "sys_pageload");
        } else {
            config.eventLogger.insertEvent(config, "sys_pageload", eventData);
        }

        if (config.eventLogger.getInsertCount() >= 10) {
            EventTracker.flushPending();
        }
    }
}

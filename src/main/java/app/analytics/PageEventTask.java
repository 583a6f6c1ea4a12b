/*
 * Background job that stores one named event, with or without parameters, through the session's
 * event logger. It then calls EventTracker.flushPending once the logger's insert count reaches 10
 * or more.
 */
package app.analytics;

import java.util.HashMap;

class PageEventTask implements Runnable {
    SessionInfo config;
    String eventName;
    HashMap<String, ?> params;

    public PageEventTask(SessionInfo config, String eventName, HashMap<String, ?> params) {
        this.config = config;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        if (params == null) {
            config.eventLogger.insertEventWithoutParams(config, eventName);
        } else {
            config.eventLogger.insertEvent(config, eventName, params);
        }

        if (config.eventLogger.getInsertCount() >= 10) {
            EventTracker.flushPending();
        }
    }
}

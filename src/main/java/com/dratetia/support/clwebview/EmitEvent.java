package com.dratetia.support.clwebview;

/**
 * Posted on EventBus when the page calls app/emit: the event's name and its parameter.
 */
public class EmitEvent {

    private final String eventName;
    private final String param;

    public EmitEvent(String eventName, String param) {
        this.eventName = eventName;
        this.param = param;
    }

    public String getEventName() {
        return eventName;
    }

    public String getParam() {
        return param;
    }
}

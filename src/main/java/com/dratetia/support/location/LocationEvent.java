package com.dratetia.support.location;

/**
 * EventBus event posted by LocationStore each time a new fix is saved.
 */
public class LocationEvent {
    public final LocationInfo location;

    public LocationEvent(LocationInfo location) {
        this.location = location;
    }
}

package com.wellenex.app.model;

/**
 * What a "sometime" event was raised for.
 */
public final class SometimeType {

    private final String value;

    public SometimeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

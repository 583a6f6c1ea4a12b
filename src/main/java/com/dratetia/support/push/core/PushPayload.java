/*
 * Value delivered through PushCallback.onMessage; both fields are final and set only in the
 * constructor, and extras may be null, so callers must check it.
 */
package com.dratetia.support.push.core;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * A pushed message: its text and optional extras.
 */
public class PushPayload {

    private final String message;
    private final Map<String, String> extras;

    public PushPayload(String message, @Nullable Map<String, String> extras) {
        this.message = message;
        this.extras = extras;
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

}

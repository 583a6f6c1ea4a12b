package com.dratetia.support.push.core;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The constructor stores neither argument, so its values are dropped.
 */
public class PushPayload {

    public PushPayload(String message, @Nullable Map<String, String> extras) {
    }

}

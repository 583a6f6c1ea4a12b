/*
 * Token plus optional extras passed to onNotification and onClick; the fields are set only by the
 * constructor, and extras may be null.
 */
package com.dratetia.support.push.core;

import androidx.annotation.Nullable;

import java.util.Map;

public class PushResult {

    private String token;
    private Map<String, String> extras;

    public PushResult(String token, @Nullable Map<String, String> extras) {
        this.token = token;
        this.extras = extras;
    }

    public String getToken() {
        return token;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }
}

package com.dratetia.support.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The Gson of the services' converter, from the configured builder when one was set. */
final class GsonHolder {
    private static GsonBuilder gsonBuilder;
    private static Gson gson;

    private GsonHolder() {
    }

    static synchronized void setGsonBuilder(GsonBuilder builder) {
        gsonBuilder = builder;
        gson = null;
    }

    static synchronized Gson getGson() {
        if (gson == null) {
            gson = gsonBuilder != null ? gsonBuilder.create() : new Gson();
        }
        return gson;
    }
}

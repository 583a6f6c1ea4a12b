/*
 * Lazy initializer that gives AdApiClient one Gson with default settings, created on first use and
 * then shared.
 */
package com.dratetia.support.ad.network;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonFactory INSTANCE;
    static {
        INSTANCE = new GsonFactory();
    }

    GsonFactory() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        return new Gson();
    }
}

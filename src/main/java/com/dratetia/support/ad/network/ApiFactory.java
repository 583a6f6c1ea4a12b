/*
 * Kotlin lazy initializer that AdApiClient uses to build the CLAdApi service once, through
 * HostManager.createService, on first request.
 */
package com.dratetia.support.ad.network;

import com.dratetia.support.host.HostManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApiFactory extends Lambda<CLAdApi> implements Function0<CLAdApi> {
    public static final ApiFactory INSTANCE;
    static {
        INSTANCE = new ApiFactory();
    }

    ApiFactory() {
        super(0);
    }

    @Override
    public final CLAdApi invoke() {
        return HostManager.createService(CLAdApi.class);
    }
}

// Stand-in for the KS (Kuaishou) ad SDK's entry point KsAdSDK, which no registry serves: hands out
// the ad loader. No network traffic.
package com.kwad.sdk.api;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}

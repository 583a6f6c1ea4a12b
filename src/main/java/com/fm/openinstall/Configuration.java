package com.fm.openinstall;

/**
 * What the attribution requests may collect: with a flag set, the device id or the MAC address
 * is left out of every request.
 */
public class Configuration {
    private final boolean imeiDisabled;
    private final boolean macDisabled;

    public Configuration(boolean imeiDisabled, boolean macDisabled) {
        this.imeiDisabled = imeiDisabled;
        this.macDisabled = macDisabled;
    }

    public boolean isImeiDisabled() {
        return imeiDisabled;
    }

    public boolean isMacDisabled() {
        return macDisabled;
    }
}

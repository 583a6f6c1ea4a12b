package com.dratetia.support.host;

import java.nio.charset.StandardCharsets;

/**
 * The @ApiHost settings of one service. Its suffix is a DNS label naming the combination of
 * dynamic host key, system-parameter flag and sign method, so services on one host with different
 * settings get different registry hosts.
 */
class HostConfig {
    private final String host;
    private final String dynamicHostKey;
    private final boolean needSystemParam;
    private final int signMethod;

    HostConfig(String host, String dynamicHostKey, boolean needSystemParam, int signMethod) {
        this.host = host;
        this.dynamicHostKey = dynamicHostKey;
        this.needSystemParam = needSystemParam;
        this.signMethod = signMethod;
    }

    String getHostSuffix() {
        StringBuilder suffix = new StringBuilder(needSystemParam ? "p" : "n").append('s').append(signMethod).append('k');
        for (byte b : dynamicHostKey.getBytes(StandardCharsets.UTF_8)) {
            suffix.append(String.format("%02x", b));
        }
        return suffix.toString();
    }

    String getDynamicHostKey() {
        return dynamicHostKey;
    }

    /** The real host, used when no dynamic host is known for the key. */
    String getFallbackHost() {
        return host;
    }

    boolean needsSystemParams() {
        return needSystemParam;
    }

    int signMethod() {
        return signMethod;
    }
}

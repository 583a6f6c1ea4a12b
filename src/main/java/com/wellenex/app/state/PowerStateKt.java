package com.wellenex.app.state;

import OooO.o000000.OooO0Oo.o00000OO;

import app.base.core.monitor.PowerMonitor;

import com.wellenex.app.AppHost;

import org.jetbrains.annotations.NotNull;

public final class PowerStateKt {

    /**
     * Returns whatever PowerMonitor recorded; the receiver itself is not read.
     */
    public static final long latestPowerConnectedTime(@NotNull AppHost appHost) {
        o00000OO.OooO0o(appHost, "$this$latestPowerConnectedTime");
        return PowerMonitor.companion.latestConnectedTime();
    }

}

/*
 * Exposes PowerMonitor's latest power-connected time as an extension on AppHost, whose receiver is
 * only null-checked.
 */
package com.wellenex.app.state;

import kotlin.jvm.internal.Intrinsics;

import app.base.core.monitor.PowerMonitor;

import com.wellenex.app.AppHost;

import org.jetbrains.annotations.NotNull;

public final class PowerStateKt {

    public static final long latestPowerConnectedTime(@NotNull AppHost appHost) {
        Intrinsics.checkNotNullParameter(appHost, "$this$latestPowerConnectedTime");
        return PowerMonitor.companion.latestConnectedTime();
    }

}

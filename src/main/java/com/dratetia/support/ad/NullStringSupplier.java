/*
 * Zero-argument Kotlin function whose invoke always returns null, used as the Builder's default
 * ttAppid supplier.
 */
package com.dratetia.support.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NullStringSupplier extends Lambda implements Function0 {

    public static final NullStringSupplier INSTANCE = new NullStringSupplier();

    NullStringSupplier() {
        super(0);
    }

    @Override
    public final Void invoke() {
        return null;
    }
}

/*
 * Default consent callback: a zero-argument Kotlin function whose invoke always reports consent as
 * granted, returning isConsented's constant true as a Boolean.
 */
package cn.branonex.adstatistic;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultConsentProvider extends Lambda implements Function0 {
    public static final DefaultConsentProvider INSTANCE = new DefaultConsentProvider();

    DefaultConsentProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Boolean.valueOf(isConsented());
    }

    public final boolean isConsented() {
        return true;
    }
}

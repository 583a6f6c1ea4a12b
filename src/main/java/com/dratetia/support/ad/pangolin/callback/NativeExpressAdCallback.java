/*
 * Fixes the generic ad callback to native express ads and adds no methods.
 */
package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public interface NativeExpressAdCallback extends GenericAdCallback<TTNativeExpressAd> {
}

package com.dratetia.support.ad.pangolin.callback;

import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Typed alias of GenericAdCallback for splash ads, keyed by code id; declares no members.
 */
public interface PangolinSplashCallback extends GenericAdCallback<TTSplashAd> {
}

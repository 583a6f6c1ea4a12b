/*
 * Loads one full-screen ad for a comma-separated list of zone ids through AdManager, then loads
 * the returned ad with the loader for its network (Pangolin, GDT or Ks). The loaded SDK ad object
 * is kept in `ad`, and showAd displays it later. A mixed result is tried one sub-ad at a time,
 * moving on to the next when one fails. Callbacks from each network are mapped onto
 * SplashAdListener, and onLoaded fires once the ad object is stored. showAd does nothing until
 * that has happened, and loadAndShowAd chains the two steps. Error codes are 3 for an empty id, 1
 * for an empty load, 0 for a failed load and -1 for no usable ad.
 */
package com.dratetia.support.ad.business.reward

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.callback.SplashAdListener
import com.dratetia.support.ad.callback.AdLoadListener
import com.dratetia.support.ad.callback.LoadStrategy
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.gdt.listener.GdtFullScreenListener
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.data.GdtFullScreenAdLoader
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsFullScreenVideoLoader
import com.dratetia.support.ad.ks.data.callback.FullScreenVideoListener
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener
import com.dratetia.support.ad.pangolin.data.FullScreenVideoLoader
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.clutils.utils.ContextUtils
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

class FullScreenAdLoader(val activity: Activity) {

    /**
     * Holds the last loaded SDK ad: a TTFullScreenVideoAd, UnifiedInterstitialAD or
     * KsFullScreenVideoAd. It is set only from the loader callbacks, and showAd picks its show
     * path by runtime type.
     */
    private var ad: Any? = null

    fun loadAd(adId: String, listener: SplashAdListener) {
        if (TextUtils.isEmpty(adId)) {
            Log.e("", "adId is Empty")
            listener.onError(3, "其他")
            return
        }
        // Ids are split on commas without trimming, for example "a,b" gives ["a", "b"] and "a, b"
        // gives ["a", " b"].
        val zoneList = adId.split(",").toTypedArray()
        if (zoneList.isNullOrEmpty()) {
            Log.e("", "adId is Empty")
            listener.onError(3, "其他")
            return
        }
        AdManager.load(zoneList, object : AdLoadListener {
            override fun onLoadEmpty() {
                EventTracker.trackEvent(AdManager.config.context,"bu_video_ads","返回zoneList为空")
                listener.onError(1, "基础请求为空")
            }

            override fun onLoadFailed(ids: Array<out String>, adId: String?, e1: Throwable?) {
                EventTracker.trackEvent(AdManager.config.context,"bu_video_ads","返回zoneList为空")
                listener.onError(0, "基础请求失败")
            }

            override fun onLoadSuccessful(ads: List<AdData>) {
                // When the activity is no longer valid, the result is dropped and the listener
                // gets no callback.
                if (ContextUtils.isActivityInvalid(activity)) {
                    return
                }
                // Clears any earlier ad, so showAd returns false until this load stores a new one.
                ad = null
                // Only the first returned ad is used.
                val adData = ads[0]
                if (adData is MixedAdData) {
                    val subAds = adData.getSubAds()
                    if (subAds != null) {
                        loadAdAt(subAds, listener, 0)
                    }
                    return
                }
                // A single non-mixed ad gets no fallback. Its failure goes straight to onError
                // with -1, and CLAdData is always reported as -1.
                when (adData) {
                    is PangolinAdData -> {
                        loadPangolinAd(adData, listener) {
                            listener.onError(-1, "无有效广告！")
                        }
                    }
                    is GDTAdData -> {
                        loadGdtAd(adData, listener) {
                            listener.onError(-1, "无有效广告！")
                        }
                    }
                    is KsAdData -> {
                        loadKsAd(adData, listener) {
                            listener.onError(-1, "无有效广告！")
                        }
                    }
                    is CLAdData -> {
                        listener.onError(-1, "无有效广告！")
                    }
                }
            }
        }, LoadStrategy.RESULT_FAILED, true)
    }


    /**
     * Returns true whenever an ad is stored. The field is not cleared, so a second call passes the
     * same object to its loader again.
     */
    fun showAd(): Boolean {
        if (ad == null) return false
        when (ad) {
            is TTFullScreenVideoAd -> {
                FullScreenVideoLoader.INSTANCE.showFullScreenVideo(activity, ad as TTFullScreenVideoAd)
            }
            is UnifiedInterstitialAD -> {
                GdtFullScreenAdLoader.showInterstitial(activity, ad as UnifiedInterstitialAD)
            }
            is KsFullScreenVideoAd -> {
                KsFullScreenVideoLoader.show(activity, ad as KsFullScreenVideoAd)
            }
        }
        return true
    }

    fun loadAndShowAd(adId: String, listener: SplashAdListener) {
        loadAd(adId, object : SplashAdListener {

            override fun onLoaded() {
                listener.onLoaded()
                // The caller's onLoaded runs before the ad is shown.
                showAd()
            }

            override fun onClose() {
                listener.onClose()
            }

            override fun onError(code: Int, msg: String?) {
                listener.onError(code, msg)
            }

            override fun onShow() {
                listener.onShow()
            }

            override fun onSkippedVideo() {
                listener.onSkippedVideo()
            }

            override fun onVideoBarClick() {
                listener.onVideoBarClick()
            }
        })
    }

    // Tries the ads in order, moving on to the next one whenever loading fails
    private fun loadAdAt(ads: List<AdData>, listener: SplashAdListener, pos: Int) {
        // Running past the end reports -1. For example, with [Pangolin, CL, GDT], a Pangolin
        // failure moves to CL, which is skipped, and then to GDT. A GDT failure gives pos 3, which
        // is past the end of 3 items, so onError is called.
        if (pos >= ads.size) {
            listener.onError(-1, "无有效广告！")
            return
        }
        val adData = ads[pos]
        when (adData) {
            is PangolinAdData -> {
                loadPangolinAd(adData, listener) {
                    loadAdAt(ads, listener, pos + 1)
                }
            }
            is GDTAdData -> {
                loadGdtAd(adData, listener) {
                    loadAdAt(ads, listener, pos + 1)
                }
            }
            is KsAdData -> {
                loadKsAd(adData, listener) {
                    loadAdAt(ads, listener, pos + 1)
                }
            }
            is CLAdData -> {
                // CLAdData is never loaded here and is simply skipped.
                loadAdAt(ads, listener, pos + 1)
            }
        }
    }

    private fun loadGdtAd(data: GDTAdData, listener: SplashAdListener, onFail: () -> Unit) {
        // The showFullScreen call is used to load the ad. onAdLoaded is where the interstitial
        // gets stored for showAd.
        GdtFullScreenAdLoader.showFullScreen(activity, data, object : GdtFullScreenListener {

            override fun onAdLoaded(ad: UnifiedInterstitialAD?) {
                // A null interstitial counts as a failure, so the next candidate is tried instead
                // of reporting success.
                if (ad != null) {
                    this@FullScreenAdLoader.ad = ad
                    listener.onLoaded()
                } else {
                    onFail()
                }
            }

            // Errors go to onFail rather than the listener, so loadAdAt can fall through to the
            // next ad.
            override fun onAdError(code: Int?, msg: String?) {
                onFail()
            }

            // A GDT click is reported as onVideoBarClick, and exposure (below) as onShow.
            override fun onADClicked() {
                listener.onVideoBarClick()
            }

            override fun onADClosed() {
                listener.onClose()
            }

            override fun onADExposure() {
                listener.onShow()
            }

            // Leave-app, opened and cached events are not forwarded.
            override fun onADLeftApplication() {
            }

            override fun onADOpened() {
            }

            override fun onVideoCached() {
            }

        })
    }

    private fun loadPangolinAd(data: PangolinAdData, listener: SplashAdListener, onFail: () -> Unit) {
        // The Pangolin callback passes a non-null ad, so it is stored without a check.
        FullScreenVideoLoader.INSTANCE.loadFullScreenAd(activity, data, object : FullScreenAdListener {

            override fun onClose() {
                listener.onClose()
            }

            // As with GDT, errors are routed to onFail.
            override fun onError(code: Int, msg: String?) {
                onFail()
            }

            override fun onAdLoaded(ad: TTFullScreenVideoAd) {
                this@FullScreenAdLoader.ad = ad
                listener.onLoaded()
            }

            override fun onShow() {
                listener.onShow()
            }

            override fun onSkippedVideo() {
                listener.onSkippedVideo()
            }

            override fun onVideoBarClick() {
                listener.onVideoBarClick()
            }

            // Cache and completion events are not forwarded.
            override fun onVideoCached() {
            }

            override fun onVideoComplete() {
            }

        })
    }

    private fun loadKsAd(data: KsAdData, listener: SplashAdListener, onFail: () -> Unit) {
        // Ks events are mapped as follows: a click becomes onVideoBarClick, page dismissal becomes
        // onClose and the start of playback becomes onShow.
        KsFullScreenVideoLoader.load(activity, data, object : FullScreenVideoListener {

            override fun onAdClicked() {
                listener.onVideoBarClick()
            }

            override fun onPageDismiss() {
                listener.onClose()
            }

            override fun onError(code: Int, msg: String?) {
                onFail()
            }

            override fun onVideoPlayEnd() {
            }

            // Playback errors after loading are not reported to the listener.
            override fun onVideoPlayError(what: Int, extra: Int) {
            }

            override fun onVideoPlayStart() {
                listener.onShow()
            }

            override fun onSkippedVideo() {
                listener.onSkippedVideo()
            }

            // A null Ks ad counts as a failure, the same as in the GDT path.
            override fun onVideoAdLoaded(ksFullScreenVideoAd: KsFullScreenVideoAd?) {
                if (ksFullScreenVideoAd != null) {
                    ad = ksFullScreenVideoAd
                    listener.onLoaded()
                } else {
                    onFail()
                }
            }
        })
    }
}

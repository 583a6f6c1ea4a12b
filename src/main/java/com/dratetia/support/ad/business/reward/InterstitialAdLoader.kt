/*
 * Loads one interstitial-style ad for a comma-separated list of ad ids through AdManager, then
 * requests it from the SDK that matches the returned data: a Pangolin full-screen video, a GDT
 * unified interstitial or a Ks interstitial. A mixed result is tried as a waterfall, where each
 * sub-ad is requested in order and the next one only after the previous fails. The loaded SDK
 * object is kept in the single `ad` field, and show2 picks how to display it from its runtime
 * type. Every outcome is reported to the one AdListener set by loadAds.
 */
package com.dratetia.support.ad.business.reward

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.callback.AdListener
import com.dratetia.support.ad.callback.AdLoadListener
import com.dratetia.support.ad.callback.LoadStrategy
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener
import com.dratetia.support.ad.pangolin.data.FullScreenVideoLoader
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.view.AdContainerView2
import com.dratetia.support.clutils.utils.ContextUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

/**
 * The activity is used to build GDT ads, to request Pangolin ads, for the destroyed check, for
 * container views and for showing.
 */
class InterstitialAdLoader(val activity: Activity) {

    /**
     * Holds the SDK ad object from the latest successful load as Any, so show2 must check its
     * type; a later success overwrites it and nothing here resets it to null.
     */
    private var ad: Any? = null
    /**
     * Replaced on every loadAds call, so SDK callbacks still pending from an earlier request
     * report to the newest listener.
     */
    private var adListener: AdListener? = null
    /**
     * Set only when a Ks ad loads, and passed to showInterstitialAd in show2.
     */
    private var playConfig: KsVideoPlayConfig? = null

    /**
     * A null or empty id fails at once. Otherwise, for example, "a,b" becomes ["a","b"], which
     * goes to AdManager with RESULT_SUCCESSFUL.
     */
    fun loadAds(adId: String?, listener: AdListener) {
        adListener = listener
        if (TextUtils.isEmpty(adId)) {
            adListener?.onError()
            Log.e("", "adId is Empty")
            return
        }
        val adIds = adId!!.split(",").toTypedArray()
        if (adIds.isNotEmpty()) {
            AdManager.load(adIds, object : AdLoadListener {
                override fun onLoadSuccessful(ad: List<AdData>) {
                    // If the activity is gone by the time AdManager answers, the result is dropped
                    // without notifying the listener.
                    if (ContextUtils.isActivityDestroyed(activity)) {
                        return
                    }
                    // Only the first item of the result is used.
                    val adData = ad[0]
                    // A mixed result with sub-ads starts the waterfall at index 0. With null
                    // subAds it falls through to the platform dispatch below.
                    if (adData is MixedAdData) {
                        val subAds = adData.subAds
                        if (subAds != null) {
                            loadAdAt(subAds, 0)
                            return
                        }
                    }

                    // A single-platform result has no fallback, so a failure ends the request with
                    // onError.
                    when (adData) {
                        is PangolinAdData -> {
                            loadPangolinInterstitial(adData) {
                                adListener?.onError()
                            }
                        }
                        is GDTAdData -> {
                            loadGdtInterstitial(adData) {
                                adListener?.onError()
                            }
                        }
                        is KsAdData -> {
                            loadKsInterstitial(adData) {
                                adListener?.onError()
                            }
                        }
                        else -> {
                            adListener?.onError()
                        }
                    }
                }

                override fun onLoadEmpty() {
                    adListener?.onError()
                }

                // The ids, message and error are not logged; the listener only receives onError.
                override fun onLoadFailed(ids: Array<String>, message: String?, error: Throwable?) {
                    adListener?.onError()
                }
            }, LoadStrategy.RESULT_SUCCESSFUL, true)

        } else {
            adListener?.onError()
            Log.e("", "adId is Empty")
        }
    }

    /**
     * Requests a Ks interstitial for the placement id as a Long. Success stores the first returned
     * ad, and any failure calls onLoadFailed so the caller can move on.
     */
    private fun loadKsInterstitial(ksAdData: KsAdData, onLoadFailed: () -> Unit) {
        val scene = KsScene.Builder(ksAdData.placementId.toLong()).build()
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onRequestResult(adNumber: Int) {

            }

            // Records an event naming the error code, message, ad id and placement id before
            // falling through.
            override fun onError(code: Int, msg: String) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "ads_sdk_event", "插屏_ks_${code}_${msg}_${ksAdData.id}_${ksAdData.placementId}"
                )
                onLoadFailed.invoke()
            }

            override fun onInterstitialAdLoad(ksInterstitialAds: List<KsInterstitialAd>?) {
                // A null or empty list counts as a failure, the same as onError.
                if (ksInterstitialAds.isNullOrEmpty()) {
                    onLoadFailed.invoke()
                    return
                }
                // Sound is enabled for the video when it is later shown by show2.
                playConfig =
                    KsVideoPlayConfig.Builder().videoSoundEnable(true).build()
                val ksInterstitialAd = ksInterstitialAds[0]
                ad = ksInterstitialAd
                // Ks has no separate render callback here, so loaded and render-success are
                // reported together.
                adListener?.onLoaded()
                adListener?.onRenderSuccess()
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "ads_sdk_event", "插屏_ks_加载成功_${ksAdData.id}"
                )
                (ad as KsInterstitialAd).setAdInteractionListener(object :
                    KsInterstitialAd.AdInteractionListener {
                    override fun onAdClicked() {
                        ksAdData.clickContainer(AdContainerView2(activity))
                        adListener?.onClick()
                    }

                    override fun onAdShow() {
                        ksAdData.exposeContainer(AdContainerView2(activity))
                        adListener?.onShow()

                    }

                    override fun onAdClosed() {
                        adListener?.onClose()
                    }

                    override fun onPageDismiss() {
                    }

                    override fun onSkippedAd() {
                    }

                    override fun onVideoPlayStart() {
                    }

                    override fun onVideoPlayEnd() {
                    }

                    override fun onVideoPlayError(code: Int, extra: Int) {
                    }

                })
            }
        })
    }

    /**
     * Tries progressAds one at a time by recursing from each failure callback. For example, with
     * three entries where all fail, indices 0, 1 and 2 are tried, then index 3 is not less than
     * size 3 and onError fires. An empty list errors at once.
     */
    private fun loadAdAt(progressAds: List<AdData>, index: Int) {
        if (index >= progressAds.size) {
            adListener?.onError()
            return
        }
        val adData = progressAds[index]
        loadByPlatform(adData) {
            val next = index + 1
            loadAdAt(progressAds, next)
        }
    }

    /**
     * Uses the same dispatch as loadAds, but an unknown type calls onLoadFailed, so the waterfall
     * skips it instead of ending.
     */
    private fun loadByPlatform(data: AdData, onLoadFailed: () -> Unit) {
        when (data) {
            is PangolinAdData -> {
                loadPangolinInterstitial(data) {
                    onLoadFailed()
                }
            }
            is GDTAdData -> {
                loadGdtInterstitial(data) {
                    onLoadFailed()
                }
            }
            is KsAdData -> {
                loadKsInterstitial(data) {
                    onLoadFailed()
                }
            }
            else -> {
                onLoadFailed()
            }
        }
    }

    /**
     * The local var exists so the listener's onRenderSuccess can reach the ad object. It is
     * assigned before loadAD, so it is set by the time any callback runs.
     */
    private fun loadGdtInterstitial(gdtAdData: GDTAdData, onLoadFailed: () -> Unit) {
        var ad: UnifiedInterstitialAD? = null
        ad = UnifiedInterstitialAD(
            activity, gdtAdData.placementId,
            object : UnifiedInterstitialADListener {
                override fun onADReceive() {
                    // The GDT ad is not stored here; it counts as loaded at onRenderSuccess.
                }

                // Only records an event; the ad is stored and reported as loaded in
                // onRenderSuccess.
                override fun onVideoCached() {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event", "插屏_gdt_加载成功_${gdtAdData.id}"
                    )
                }


                // Records the error code, message, ad id and placement id, then falls through to
                // the next candidate.
                override fun onNoAD(adError: AdError?) {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "插屏_gdt_${adError?.errorCode}_${adError?.errorMsg}_${gdtAdData.id}_${gdtAdData.placementId}"
                    )
                    onLoadFailed.invoke()
                }

                override fun onADOpened() {

                }

                // Exposure is reported to gdtAdData with a new AdContainerView2 before the
                // listener's onShow.
                override fun onADExposure() {
                    gdtAdData.exposeContainer(AdContainerView2(activity))
                    adListener?.onShow()
                }


                override fun onADClicked() {
                    gdtAdData.clickContainer(AdContainerView2(activity))
                    adListener?.onClick()
                }

                override fun onADLeftApplication() {

                }

                override fun onADClosed() {
                    adListener?.onClose()
                }

                // The qualified field receives the local ad, because the local name shadows the
                // field.
                override fun onRenderSuccess() {
                    this@InterstitialAdLoader.ad = ad
                    adListener?.onLoaded()
                    adListener?.onRenderSuccess()
                }

                // A render failure is treated like no ad, which moves the waterfall on.
                override fun onRenderFail() {
                    onLoadFailed.invoke()
                }
            })
        // A default VideoOption is set before loadAD starts the request.
        val build = VideoOption.Builder().build()
        ad.setVideoOption(build)
        ad.loadAD()
    }

    /**
     * Loads through the FullScreenVideoLoader singleton, which hands back a TTFullScreenVideoAd on
     * success.
     */
    private fun loadPangolinInterstitial(data: PangolinAdData, onLoadFailed: () -> Unit) {
        FullScreenVideoLoader.INSTANCE.loadFullScreenAd(
            activity, data,
            object : FullScreenAdListener {
                // Unlike the Ks and GDT paths, no event is recorded here; the code and message are
                // dropped.
                override fun onError(code: Int, message: String?) {
                    onLoadFailed.invoke()
                }

                override fun onAdLoaded(ad: TTFullScreenVideoAd) {
                    this@InterstitialAdLoader.ad = ad
                    adListener?.onLoaded()
                    adListener?.onRenderSuccess()
                }

                override fun onVideoCached() {
                }

                override fun onShow() {
                    adListener?.onShow()
                }

                // A tap on the video bar is the only event reported to the listener as a click.
                override fun onVideoBarClick() {
                    adListener?.onClick()
                }

                override fun onClose() {
                    adListener?.onClose()
                }

                override fun onSkippedVideo() {

                }

                override fun onVideoComplete() {
                }
            })

    }


    /**
     * Shows whichever SDK ad was stored last, picking the call by runtime type. If nothing has
     * loaded, or the field holds another type, it does nothing. A Ks ad uses playConfig, which was
     * set when that ad loaded.
     */
    fun show2() {
        if (ad is TTFullScreenVideoAd) {
            (ad as TTFullScreenVideoAd).showFullScreenVideoAd(activity)
        } else if (ad is UnifiedInterstitialAD) {
            (ad as UnifiedInterstitialAD).show(activity)
        } else if (ad is KsInterstitialAd) {
            (ad as KsInterstitialAd).showInterstitialAd(activity, playConfig)
        }
    }

}

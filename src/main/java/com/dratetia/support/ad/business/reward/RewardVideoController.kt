/*
 * Loads and plays one rewarded or full-screen video ad for an Activity, choosing among several ad
 * providers. loadAd asks AdManager for ad data for the given zones. showByType then picks a
 * provider loader from the AdData subtype and the flag after "|" in adParams; a MixedAdData is
 * tried entry by entry through loadSequential. A successful load leaves the provider object in ad
 * and its data in currentAdData, and showAd later branches on ad's runtime type to play it,
 * forwarding provider events to the FullScreenAdListener from the latest loadAd. Callers must call
 * loadAd, wait for onLoaded, then call showAd with the loaded id, while both phases write playback
 * statistics into AdVideoStats.
 */
package com.dratetia.support.ad.business.reward

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.callback.FullScreenAdListener
import com.dratetia.support.ad.business.utils.AdVideoStats
import com.dratetia.support.ad.business.utils.DeepLinkConfigProvider
import com.dratetia.support.ad.business.utils.DeepLinkHelper
import com.dratetia.support.ad.business.utils.FullScreenAdRegistry
import com.dratetia.support.ad.callback.AdLoadListener
import com.dratetia.support.ad.callback.LoadStrategy
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.gdt.utils.GdtUrlChecker
import com.dratetia.support.ad.gdt.listener.GdtExpressVideoListener
import com.dratetia.support.ad.gdt.listener.GdtFullScreenListener
import com.dratetia.support.ad.gdt.listener.GdtLoadListener
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.data.GDTExpressVideoWrapper
import com.dratetia.support.ad.gdt.data.GdtFullScreenAdLoader
import com.dratetia.support.ad.gdt.data.GDTSDKWrapper
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsFullScreenVideoLoader
import com.dratetia.support.ad.ks.data.KsRewardVideoLoader
import com.dratetia.support.ad.ks.data.callback.AdActionListener
import com.dratetia.support.ad.ks.data.callback.FullScreenVideoListener
import com.dratetia.support.ad.ks.data.callback.RewardVideoLoadListener
import com.dratetia.support.ad.pangolin.callback.FullScreenAdListener as PangolinFullScreenListener
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback
import com.dratetia.support.ad.pangolin.callback.SimpleAdCallback
import com.dratetia.support.ad.pangolin.data.FullScreenVideoLoader
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.sigmob.SigmobAdData
import com.dratetia.support.ad.sigmob.SigmobRewardVideoAd
import com.dratetia.support.ad.sigmob.rewardcallback.RewardAdCallback
import com.dratetia.support.ad.view.AdEventListener
import com.dratetia.support.clutils.utils.ContextUtils
import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsRewardVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.sigmob.windad.WindAdError

/**
 * Holds the state of one load and show cycle; activity is used for every provider load and show,
 * and for the destroyed checks that drop late load results.
 */
class RewardVideoController(private val activity: Activity) {

    /**
     * Holds whatever the last successful load produced: a provider ad object, one of the GDT
     * wrappers, a SigmobRewardVideoAd, or an AdData for the CL and all-failed paths; showAd and
     * isAdEnable branch on its runtime type.
     */
    var ad: Any? = null
        private set

    /**
     * The AdData whose load succeeded; showAd matches its id against the requested id and casts it
     * to the data type each provider's show call needs, so ad and currentAdData must come from the
     * same load.
     */
    var currentAdData: AdData? = null
        private set

    /**
     * Replaced on every loadAd call, so provider events from an ad loaded earlier are delivered to
     * the newest listener.
     */
    private var listener: FullScreenAdListener? = null

    /**
     * Starts loading one AdData and reports through callback(adData, success). adParams is split
     * on "|": a second part selects the mode and the first part then becomes the id, e.g. "abc|1"
     * on a Pangolin entry loads a full-screen video with id "abc". The reward-path loaders skip
     * the callback entirely when the activity is destroyed, which also ends a sequential chain
     * without any listener call.
     */
    private fun showByType(adData: AdData, callback: (AdData, Boolean) -> Unit) {
        when (adData) {
            is PangolinAdData -> {
                // With no "|" the list has one element, so the reward path runs and adData.id
                // keeps its existing value.
                val strList = adData.adParams.split("|")
                if (strList.size > 1 && strList[1] == "1") {
                    // loadType is 2 on every full-screen branch and 1 on every other branch that
                    // starts a load.
                    AdVideoStats.loadType = 2
                    // Because the id is rewritten here and this object becomes currentAdData,
                    // showAd must later be called with the part before "|".
                    adData.id = strList[0]
                    showPangolinFullScreen(adData, PangolinAdCallback(callback, adData))
                } else {
                    AdVideoStats.loadType = 1
                    PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, listOf(adData), object :
                            RewardVideoListCallback {
                        override fun onLoaded(ads: Map<String, TTRewardVideoAd>) {
                            if (!ContextUtils.isDestroyed(activity)) {
                                // The loader answers with a map keyed by id; only the entry for
                                // this adData counts, so an empty map or one without adData.id is
                                // a failed load.
                                if (ads.isNotEmpty() && ads.containsKey(adData.id)) {
                                    ad = ads[adData.id]
                                    callback(adData, true)
                                } else {
                                    callback(adData, false)
                                }
                            }
                        }
                    })
                }
            }
            is GDTAdData -> {
                val strList = adData.adParams.split("|")
                // GDT has three modes: flag "1" loads an interstitial full-screen ad, flag "2"
                // uses the express video wrapper, and any other flag or no flag uses the SDK
                // wrapper with the id left unchanged.
                when {
                    strList.size > 1 && strList[1] == "1" -> {
                        AdVideoStats.loadType = 2
                        adData.id = strList[0]
                        showGdtFullScreen(adData, GdtAdCallback(callback, adData))
                    }
                    strList.size > 1 && strList[1] == "2" -> {
                        AdVideoStats.loadType = 1
                        adData.id = strList[0]
                        val gdtExpressVideoWrapper = GDTExpressVideoWrapper()
                        gdtExpressVideoWrapper.load(activity, listOf(adData), object : GdtLoadListener {
                            override fun onAdLoaded(adId: List<GDTAdData>) {
                                if (!ContextUtils.isDestroyed(activity)) {
                                    if (adId.isNotEmpty()) {
                                        // The wrapper itself is stored rather than a loaded ad,
                                        // because showAd calls wrapper.show with currentAdData;
                                        // the returned list is only checked for being non-empty.
                                        ad = gdtExpressVideoWrapper
                                        callback(adData, true)
                                    } else {
                                        callback(adData, false)
                                    }
                                }
                            }
                        })
                    }
                    else -> {
                        AdVideoStats.loadType = 1
                        // A fresh wrapper is created for each load, so a wrapper stored in ad from
                        // an earlier load is not reused.
                        val gdtSdkWrapper = GDTSDKWrapper()
                        gdtSdkWrapper.load(activity, listOf(adData), object : GdtLoadListener {
                            override fun onAdLoaded(adId: List<GDTAdData>) {
                                if (!ContextUtils.isDestroyed(activity)) {
                                    if (adId.isNotEmpty()) {
                                        ad = gdtSdkWrapper
                                        callback(adData, true)
                                    } else {
                                        callback(adData, false)
                                    }
                                }
                            }
                        })
                    }
                }
            }
            is KsAdData -> {
                val strList = adData.adParams.split("|")
                if (strList.size > 1 && strList[1] == "1") {
                    AdVideoStats.loadType = 2
                    adData.id = strList[0]
                    showKsFullScreen(adData, KsAdCallback(callback, adData))
                } else {
                    AdVideoStats.loadType = 1
                    KsRewardVideoLoader.load(activity, listOf(adData), object : RewardVideoLoadListener {
                        override fun onAdLoaded(adId: Map<String, KsRewardVideoAd>) {
                            if (!ContextUtils.isDestroyed(activity)) {
                                // Same rule as the Pangolin reward path: success only when the
                                // returned map contains this entry's id.
                                if (adId.isNotEmpty() && adId.containsKey(adData.id)) {
                                    ad = adId[adData.id]
                                    callback(adData, true)
                                } else {
                                    callback(adData, false)
                                }
                            }
                        }
                    })
                }
            }
            is SigmobAdData -> {
                val strList = adData.adParams.split("|")
                // Sigmob only loads when the flag segment is absent or not "1". With a flag of
                // "1" (no Sigmob full-screen video) it counts as a failed load.
                if (strList.size <= 1 || strList[1] != "1") {
                    AdVideoStats.loadType = 1
                    showSigmobVideo(adData, SigmobAdCallback(callback, adData))
                } else {
                    // The failure is reported synchronously, so in a mixed list the next entry
                    // starts at once.
                    callback(adData, false)
                }
            }
            is CLAdData -> {
                // CL广告，检查视频URL是否有效
                ad = adData
                // No network load happens here; ad is set even when the URL is blank, so on
                // failure a later entry's load replaces it.
                callback(adData, adData.videoUrl.isNullOrBlank().not())
            }
        }
    }

    /**
     * 顺序加载混合广告中的子广告，第一个加载失败则尝试第二个，依次类推
     */
    private fun loadSequential(adList: List<AdData>, index: Int = 0) {
        // Every entry failed. The first entry is still used if it has a video URL; it is stored as
        // both ad and currentAdData, and showAd then reaches its last branch, which plays it only
        // if it is a CLAdData. For example, with entries [Pangolin A, CL B] both failing, index 2
        // reaches size 2 and A's videoUrl decides between onLoaded(A) and onError.
        if (index >= adList.size) {
            val firstAd = adList[0]
            if (!firstAd.videoUrl.isNullOrBlank()) {
                currentAdData = firstAd
                ad = firstAd
                listener?.onLoaded(firstAd)
            } else {
                listener?.onError("无有效广告！")
            }
            return
        }
        // The next attempt starts from inside the provider's result callback, so entries load one
        // at a time in list order and never in parallel.
        showByType(adList[index]) { adData, success ->
            if (success) {
                // Unlike the single-ad path in loadAd, this reports to the stored listener field,
                // which a newer loadAd call may have replaced.
                currentAdData = adData
                listener?.onLoaded(adData)
            } else {
                loadSequential(adList, index + 1)
            }
        }
    }

    /**
     * Loads a KS full-screen video; the same listener object reports the load result through
     * callback and, once the ad is shown, its playback events to listener.
     */
    private fun showKsFullScreen(adData: KsAdData, callback: (Boolean) -> Unit) {
        KsFullScreenVideoLoader.load(activity, adData, object : FullScreenVideoListener {
            override fun onVideoPlayStart() {
                listener?.onShow()
            }

            override fun onVideoPlayError(what: Int, extra: Int) {
                // Playback errors go to listener, not callback, since the load result was already
                // reported.
                listener?.onError(what.toString())
            }

            override fun onVideoPlayEnd() {
                AdVideoStats.reportVideoEnd()
            }

            // Dismissing the page reports onSuccess followed by onClose, the same order the GDT
            // and Pangolin full-screen paths use on close.
            override fun onPageDismiss() {
                listener?.onSuccess()
                listener?.onClose(adData)
            }

            override fun onSkippedVideo() {
                listener?.onSkippedVideo()
            }

            override fun onAdClicked() {
                listener?.onVideoBarClick()
                AdVideoStats.reportClick()
            }

            // A null ad is treated as a failed load rather than stored.
            override fun onVideoAdLoaded(ad: KsFullScreenVideoAd?) {
                if (ad != null) {
                    this@RewardVideoController.ad = ad
                    callback(true)
                } else {
                    callback(false)
                }
            }

            override fun onError(code: Int, s: String?) {
                callback(false)
            }
        })
    }

    /**
     * Loads a GDT interstitial full-screen ad; onAdLoaded and onAdError settle the load result,
     * and the remaining events are forwarded to listener after showAd plays it.
     */
    private fun showGdtFullScreen(adData: GDTAdData, callback: (Boolean) -> Unit) {
        GdtFullScreenAdLoader.showFullScreen(activity, adData, object : GdtFullScreenListener {
            override fun onADExposure() {
                listener?.onShow()
            }

            override fun onAdError(integer: Int?, s: String?) {
                callback(false)
            }

            override fun onADClicked() {
                listener?.onVideoBarClick()
                AdVideoStats.reportClick()
            }

            override fun onADClosed() {
                listener?.onSuccess()
                listener?.onClose(adData)
            }

            override fun onAdLoaded(ad: UnifiedInterstitialAD?) {
                if (ad != null) {
                    this@RewardVideoController.ad = ad
                    callback(true)
                } else {
                    callback(false)
                }
            }

            // The open, leave-application and cached events take no action.
            override fun onADLeftApplication() {
            }

            override fun onADOpened() {
            }

            override fun onVideoCached() {
            }
        })
    }

    /**
     * Loads a Pangolin full-screen video and records its interactionType into
     * AdVideoStats.videoType at load time; showAd resets videoType to -1 before it plays.
     */
    private fun showPangolinFullScreen(adData: PangolinAdData, callback: (Boolean) -> Unit) {
        FullScreenVideoLoader.INSTANCE.loadFullScreenAd(activity, adData, object : PangolinFullScreenListener {
            override fun onAdLoaded(fullScreenAd: TTFullScreenVideoAd) {
                AdVideoStats.videoType = fullScreenAd.interactionType
                ad = fullScreenAd
                callback(true)
            }

            // A finished video reports onComplete to the listener and counts as a video end in the
            // statistics.
            override fun onVideoComplete() {
                listener?.onComplete()
                AdVideoStats.reportVideoEnd()
            }

            override fun onVideoCached() {
            }

            override fun onShow() {
                listener?.onShow()
            }

            override fun onVideoBarClick() {
                listener?.onVideoBarClick()
                AdVideoStats.reportClick()
            }

            override fun onClose() {
                listener?.onSuccess()
                listener?.onClose(adData)
            }

            override fun onSkippedVideo() {
                listener?.onSkippedVideo()
            }

            // Any error from this loader is reported as a failed load.
            override fun onError(code: Int, s: String?) {
                callback(false)
            }
        })
    }

    /**
     * Loads a Sigmob reward video; success is signalled only by onPreLoadSuccess, while
     * onLoadSuccess and onComplete do nothing. Playback is later started by
     * SigmobRewardVideoAd.show in showAd, and its events arrive through this same callback object.
     */
    private fun showSigmobVideo(adData: SigmobAdData, callback: (Boolean) -> Unit) {
        val rewardVideoAd = SigmobRewardVideoAd()
        rewardVideoAd.load(activity, adData, object : RewardAdCallback {
            override fun onPreLoadSuccess() {
                ad = rewardVideoAd
                callback(true)
            }

            override fun onLoadError(s: String?) {
                callback(false)
            }

            override fun onAdShow() {
                listener?.onShow()
            }

            override fun onPlayError(e: WindAdError?, s: String?) {
                // The message is null when the error object is null.
                listener?.onError(e?.message)
            }

            override fun onClick(s: String?) {
                listener?.onVideoBarClick()
                AdVideoStats.reportClick()
            }

            // Unlike the full-screen paths, closing here sends only onClose; success is reported
            // separately through onSuccess below.
            override fun onClose() {
                listener?.onClose(adData)
            }

            override fun onLoadSuccess() {

            }

            override fun onComplete() {

            }

            // Tracks a play-success event keyed by the entry id before notifying the listener.
            override fun onSuccess() {
                EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_" + adData.id)
                listener?.onSuccess()
            }

        })
    }

    /**
     * Only KS reward videos and Sigmob ads are asked for readiness; every other type, and a null
     * ad as well, falls to the else branch and returns true.
     */
    fun isAdEnable(): Boolean {
        return when (ad) {
        // KS_VIDEO_AD
            is KsRewardVideoAd -> {
                (ad as KsRewardVideoAd).isAdEnable
            }
            // Sigmob Rewarded Video Ad
            is SigmobRewardVideoAd -> {
                val rewardedVideoAd = ad as SigmobRewardVideoAd
                rewardedVideoAd.isAdReady
            }
            // 其他广告（GDT、TT等）：load 成功即表示可用
            else -> true
        }
    }

    /**
     * 加载广告，所有广告类型均保存到 ad 字段，call 方可自行检查
     */
    fun loadAd(adId: String, listener: FullScreenAdListener) {
        // The listener is stored before the id checks, so even the empty-id error goes to the new
        // listener.
        this.listener = listener
        if (TextUtils.isEmpty(adId)) {
            Log.e("", "adId is Empty")
            listener.onError("其他")
        } else {
            // A comma list names several zones, e.g. "z1,z2" gives two zone ids passed to
            // AdManager.load in one request.
            val zoneIds = adId.split(",").toTypedArray()
            if (zoneIds.isEmpty()) {
                Log.e("", "adId is Empty")
                listener.onError("其他")
            } else {
                AdManager.load(zoneIds, object : AdLoadListener {
                    override fun onLoadSuccessful(ad: List<AdData>) {
                        // A result arriving after the activity is destroyed is dropped without
                        // calling the listener.
                        if (ContextUtils.isDestroyed(activity)) {
                            return
                        }
                        // Clearing ad here makes showAd return false until the new provider load
                        // succeeds; currentAdData keeps its old value until then.
                        this@RewardVideoController.ad = null
                        // Only the first returned AdData is used; a MixedAdData expands into its
                        // sub-ads, tried in order by loadSequential.
                        if (ad[0] is MixedAdData) {
                            val subAds = (ad[0] as MixedAdData).subAds
                            if (subAds != null) {
                                loadSequential(subAds)
                            }
                        } else {
                            // A single non-mixed entry gets one attempt, and its result goes to
                            // the listener passed to this call, not to the field.
                            showByType(ad[0]) { adData, success ->
                                if (success) {
                                    currentAdData = adData
                                    listener.onLoaded(adData)
                                } else {
                                    listener.onError("无有效广告！")
                                }
                            }
                        }
                    }

                    override fun onLoadFailed(zoneIdList: Array<String?>, zoneId: String?, cause: Throwable?) {
                        // Both a failed request and an empty response send the same tracking
                        // label, but different error strings to the listener.
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                        listener.onError("基础请求失败")
                    }

                    override fun onLoadEmpty() {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                        listener.onError("基础请求为空")
                    }
                }, LoadStrategy.RESULT_FAILED, true)
            }
        }
    }

    /**
     * Starts playback of the loaded ad and returns true once a provider show call has been
     * dispatched; the outcome arrives later through the listener. It returns false when the id
     * differs from currentAdData.id, when nothing is loaded, or when currentAdData is not the type
     * a branch needs, e.g. after loading "abc", showAd("xyz") returns false.
     */
    fun showAd(adId: String): Boolean {
        if (currentAdData?.id != adId) {
            return false
        }
        if (ad == null) {
            return false
        }
        // videoType is reset to -1 and adId recorded before branching; the KS branches and the
        // Pangolin reward branch overwrite videoType below.
        AdVideoStats.videoType = -1
        AdVideoStats.adId = adId
        // The start event is sent before the type casts below, so it is also sent when a branch
        // then returns false.
        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "开始play_$adId")
        when (ad) {
            // 头条视频 广告
            is TTFullScreenVideoAd -> {
                val fullScreenAd = ad as TTFullScreenVideoAd
                fullScreenAd.setDownloadListener(FullScreenDownloadListener())
                FullScreenVideoLoader.INSTANCE.showFullScreenVideo(activity, fullScreenAd)
            }

            // 广点通视频广告
            is UnifiedInterstitialAD -> {
                val unifiedInterstitialAD = ad as UnifiedInterstitialAD
                GdtFullScreenAdLoader.showInterstitial(activity, unifiedInterstitialAD)
            }

            // 快手视频广告
            is KsFullScreenVideoAd -> {
                val fullScreenVideoAd = ad as KsFullScreenVideoAd
                val ksAdLinks = DeepLinkHelper.getAdLink(fullScreenVideoAd)
                // videoType becomes 3 when the ad link is blank or is a GDT URL and 4 otherwise;
                // for example a null link gives 3.
                AdVideoStats.videoType = if (ksAdLinks.isNullOrBlank() || GdtUrlChecker.isGdtUrl(ksAdLinks)) 3 else 4
                EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "快手全屏视频类型_" + AdVideoStats.videoType + "_" + adId)
                KsFullScreenVideoLoader.show(activity, fullScreenVideoAd)
            }

            // 广点通Express视频广告
            is GDTExpressVideoWrapper -> {
                // Returning false here leaves AdVideoStats and the start event already recorded
                // above.
                val adData = currentAdData as? GDTAdData ?: return false
                val wrapper = ad as GDTExpressVideoWrapper
                wrapper.show(adData, activity, object : GdtExpressVideoListener {
                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onSuccess() {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_" + adId)
                        listener?.onSuccess()
                    }

                    override fun onAdClose() {
                        listener?.onClose(adData)
                    }

                    override fun onError(message: String) {
                        listener?.onError(message)
                    }

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdVideoStats.reportClick()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdVideoStats.reportVideoEnd()
                    }
                })
            }

            // GDT SDK 激励视频
            is GDTSDKWrapper -> {
                // The SDK wrapper is shown with the same listener interface as the express
                // wrapper, so both forward identical events.
                val adData = currentAdData as? GDTAdData ?: return false
                val wrapper = ad as GDTSDKWrapper
                wrapper.show(adData, activity, object : GdtExpressVideoListener {
                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onSuccess() {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_" + adId)
                        listener?.onSuccess()
                    }

                    override fun onAdClose() {
                        listener?.onClose(adData)
                    }

                    override fun onError(message: String) {
                        listener?.onError(message)
                    }

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdVideoStats.reportClick()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdVideoStats.reportVideoEnd()
                    }
                })
            }

            // 头条的激励视频广告
            is TTRewardVideoAd -> {
                val pangolinAdData = currentAdData as? PangolinAdData ?: return false
                val rewardVideoAd = ad as TTRewardVideoAd
                // The deep-link check runs only when the config's deepLinkControl equals "1". When
                // both links are non-blank and the deep link can be opened, isDeepLink and
                // deepLinkUrl are recorded and videoType stays -1; in every other case videoType
                // is taken from the ad's interactionType.
                val config = DeepLinkConfigProvider.getDeepLinkConfig()
                if (config?.deepLinkControl == "1") {
                    val deepLinkUrl = DeepLinkHelper.getDeepLink(rewardVideoAd)
                    val fallbackUrl = DeepLinkHelper.getFallbackLink(rewardVideoAd)
                    if (!deepLinkUrl.isNullOrBlank() && !fallbackUrl.isNullOrBlank() && DeepLinkHelper.canOpen(activity, deepLinkUrl)) {
                        AdVideoStats.isDeepLink = true
                        AdVideoStats.deepLinkUrl = deepLinkUrl
                    } else {
                        AdVideoStats.videoType = rewardVideoAd.interactionType
                    }
                } else {
                    AdVideoStats.videoType = rewardVideoAd.interactionType
                }

                rewardVideoAd.setDownloadListener(RewardDownloadListener())
                PangolinAdLoader.INSTANCE.showRewardVideoAd(rewardVideoAd, pangolinAdData, activity, object :
                        SimpleAdCallback {
                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onError() {
                        listener?.onError()
                    }

                    // A skipped reward video reports onSkippedVideo and also counts as a video end
                    // in the statistics.
                    override fun onAdSkip() {
                        listener?.onSkippedVideo()
                        AdVideoStats.reportVideoEnd()
                    }

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdVideoStats.reportClick()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdVideoStats.reportVideoEnd()
                    }

                    override fun onAdClose() {
                        listener?.onClose(pangolinAdData)
                    }

                    override fun onSuccess() {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_" + adId)
                        listener?.onSuccess()
                    }
                })
            }

            // 快手的激励视频广告
            is KsRewardVideoAd -> {
                val ksAdData = currentAdData as? KsAdData ?: return false
                val rewardAd = ad as KsRewardVideoAd
                val ksAdLink = DeepLinkHelper.getAdLink(rewardAd)
                // Same link rule as the KS full-screen branch: 3 for a blank or GDT link,
                // otherwise 4.
                AdVideoStats.videoType = if (ksAdLink.isNullOrBlank() || GdtUrlChecker.isGdtUrl(ksAdLink)) 3 else 4
                EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "快手激励视频类型_" + AdVideoStats.videoType + "_" + adId)
                KsRewardVideoLoader.show(rewardAd, ksAdData, activity, object : AdActionListener {
                    override fun onAdShow() {
                        listener?.onShow()
                    }

                    override fun onSuccess() {
                        listener?.onSuccess()
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_" + adId)
                    }

                    override fun onError() {
                        listener?.onError()
                    }

                    override fun onAdClick() {
                        listener?.onVideoBarClick()
                        AdVideoStats.reportClick()
                    }

                    override fun onAdClose() {
                        listener?.onClose(ksAdData)
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                        AdVideoStats.reportVideoEnd()
                    }
                })
            }

            // Sigmob 激励视频广告
            is SigmobRewardVideoAd -> {
                val rewardedVideoAd = ad as SigmobRewardVideoAd
                // Sigmob events reach the listener through the callback registered in
                // showSigmobVideo, so no listener is passed here.
                rewardedVideoAd.show(activity)
            }

            // CL广告
            else -> {
                // This branch runs when ad matches none of the provider types above, as when the
                // CL path or the all-failed fallback stored an AdData. Only a CLAdData is played.
                val adData = currentAdData as? CLAdData ?: return false
                // Provider events are mapped onto the listener: onAdEmpty becomes onError and
                // onAdFail becomes onSkippedVideo.
                FullScreenAdRegistry.INSTANCE.showFullScreenVideo(activity, adData, object : AdEventListener {
                    override fun onShow() {
                        listener?.onShow()
                    }

                    override fun onSuccess() {
                        listener?.onSuccess()
                    }

                    override fun onAdEmpty() {
                        listener?.onError()
                    }

                    override fun onAdFail() {
                        listener?.onSkippedVideo()
                    }

                    override fun onClick() {
                        listener?.onVideoBarClick()
                        AdVideoStats.reportClick()
                    }

                    override fun onComplete() {
                        listener?.onComplete()
                    }

                    override fun onClose(adData: AdData) {
                        listener?.onClose(adData)
                    }
                })
            }
        }
        // True only means playback was started; completion, errors and closing are reported
        // through the listener.
        return true
    }

    /**
     * A negative request code only writes a log line; nothing is thrown and no state changes.
     */
    fun validateRequestCode(requestCode: Int) {
        if (requestCode < 0) {
            Log.e("", "requestCode should than 0")
        }
    }

}

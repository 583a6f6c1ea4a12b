/*
 * Loads reward video ads for a set of comma-separated zone ids, reports which ones loaded, and
 * then plays one of them on the same Activity. checkAdZones asks AdManager for the zone data, and
 * loads it through the Pangolin, GDT or KS SDK. A mixed entry is instead walked one by one with
 * loadAdsSequentially until one of its entries loads. Loaded ads go into adsById, and their
 * configuration goes into adDataById. playRewardVideo reads both maps and dispatches on the stored
 * object's type. So checkAdZones must finish before playRewardVideo can find an id, and
 * getAdInteractionType reads the same maps.
 */
package com.dratetia.support.ad.business.reward

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.callback.DownloadListener
import com.dratetia.support.ad.business.callback.ResultCallback
import com.dratetia.support.ad.business.callback.RewardListener
import com.dratetia.support.ad.business.download.ReflectUtils
import com.dratetia.support.ad.business.utils.FullScreenAdRegistry
import com.dratetia.support.ad.business.utils.InstallStateStore
import com.dratetia.support.ad.business.utils.AdVideoStats
import com.dratetia.support.ad.callback.AdLoadListener
import com.dratetia.support.ad.callback.LoadStrategy
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.gdt.listener.GdtExpressVideoListener
import com.dratetia.support.ad.gdt.listener.GdtLoadListener
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.gdt.data.GDTSDKWrapper
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.KsRewardVideoLoader
import com.dratetia.support.ad.ks.data.callback.AdActionListener
import com.dratetia.support.ad.ks.data.callback.RewardVideoLoadListener
import com.dratetia.support.ad.pangolin.callback.RewardVideoListCallback
import com.dratetia.support.ad.pangolin.callback.SimpleAdCallback
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.view.AdEventListener
import com.dratetia.support.clutils.utils.ContextUtils
import com.kwad.sdk.api.KsRewardVideoAd

/**
 * Loads and plays reward video ads for a single Activity, dispatching on the type of the ad data.
 */
class RewardAdManager(private val activity: Activity) {

    /**
     * Cursor into the mixed list walked by loadAdsSequentially. It is post-incremented before each
     * async load and reset to 0 at the start of every mixed load in checkAdZones.
     */
    private var nextAdIndex: Int = 0
    /**
     * Set by playRewardVideo to the id's position in the adsById key iteration order. Because
     * adsById is a HashMap, that order is hash order, not load order. It stays -1 until the first
     * play.
     */
    private var playIndex: Int = -1
    /**
     * Maps an id to the playable object. The value is a TTRewardVideoAd or KsRewardVideoAd from
     * the SDKs, a GDTAdData for GDT, or the CLAdData itself. Its keys are what checkAdZones
     * reports and what playRewardVideo accepts.
     */
    private val adsById: MutableMap<String, Any> = HashMap()
    /**
     * Maps an id to its configuration. playRewardVideo checks it together with the object type
     * before showing Pangolin or KS ads. checkAdZones never clears it, so entries from earlier
     * checks remain.
     */
    private val adDataById: MutableMap<String, AdData> = HashMap()
    /**
     * The wrapper is created on the first GDT load or show. Later calls reuse the same instance,
     * so a GDT ad is shown by the wrapper that loaded it.
     */
    private val gdtWrapperLazy: Lazy<GDTSDKWrapper> = lazy { GDTSDKWrapper() }

    private fun resolveGdtWrapper(): GDTSDKWrapper = gdtWrapperLazy.value

    /**
     * Loads the ad at nextAdIndex; if it returns nothing, moves on to the next one.
     * Calls onFinished once an ad has loaded or the list is exhausted.
     */
    private fun loadAdsSequentially(adList: List<AdData>, onFinished: (() -> Unit)?) {
        // Reaching the end also calls onFinished. With nothing loaded, onLoadCompleted then finds
        // adsById empty and fails with code 2.
        if (nextAdIndex >= adList.size) {
            onFinished?.invoke()
            return
        }
        // The cursor is advanced before the async load, so the recursive call made from a callback
        // picks the following entry.
        val ad = adList[nextAdIndex++]
        // An entry of none of these four types matches no branch, so neither onFinished nor the
        // next load runs.
        when (ad) {
            is PangolinAdData -> PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, listOf(ad), object : RewardVideoListCallback {
                override fun onLoaded(nativeAds: Map<String, TTRewardVideoAd>) {
                    // If the Activity is gone, the chain stops here without calling onFinished.
                    if (ContextUtils.isActivityDestroyed(activity)) return
                    // Every returned ad is merged under the loader's own keys, while the
                    // configuration is stored under ad.id.
                    if (nativeAds.isNotEmpty()) {
                        adsById.putAll(nativeAds)
                        adDataById[ad.id] = ad
                        onFinished?.invoke()
                    } else {
                        // An empty result falls through to the next entry, so list order is the
                        // fallback order. Example: for [P, G, K], if P returns nothing and G
                        // loads, onFinished runs and K is never requested.
                        loadAdsSequentially(adList, onFinished)
                    }
                }
            })
            is GDTAdData -> resolveGdtWrapper().load(activity, listOf(ad), object : GdtLoadListener {
                override fun onAdLoaded(nativeAds: List<GDTAdData>) {
                    if (ContextUtils.isActivityDestroyed(activity)) return
                    if (nativeAds.isNotEmpty()) {
                        // GDT returns AdData objects, not SDK ads, and each is stored under its
                        // own id. That is why playRewardVideo looks for GDTAdData in adsById.
                        for (nativeAd in nativeAds) {
                            adsById[nativeAd.id] = nativeAd
                        }
                        adDataById[ad.id] = ad
                        onFinished?.invoke()
                    } else {
                        loadAdsSequentially(adList, onFinished)
                    }
                }
            })
            is KsAdData -> KsRewardVideoLoader.load(activity, listOf(ad), object : RewardVideoLoadListener {
                override fun onAdLoaded(nativeAds: Map<String, KsRewardVideoAd>) {
                    if (ContextUtils.isActivityDestroyed(activity)) return
                    if (nativeAds.isNotEmpty()) {
                        adsById.putAll(nativeAds)
                        adDataById[ad.id] = ad
                        onFinished?.invoke()
                    } else {
                        loadAdsSequentially(adList, onFinished)
                    }
                }
            })
            is CLAdData -> {
                // A CLAdData needs no SDK load. It is stored both as the playable object and as
                // its data, and the walk finishes at once.
                EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回sdkType不对_" + ad.id)
                adsById[ad.id] = ad
                adDataById[ad.id] = ad
                onFinished?.invoke()
            }
        }
    }

    /**
     * Returns -1 if the id is not loaded or is not a Pangolin ad, and otherwise the ad's
     * interactionType. The exception is interaction type 4, where -1 is also returned if the
     * package read from the ad is already installed.
     */
    fun getAdInteractionType(id: String): Int {
        if (!adsById.containsKey(id)) {
            return -1
        }
        val rewardVideoAd = adsById[id]
        if (rewardVideoAd is TTRewardVideoAd && adDataById[id] is PangolinAdData) {
            if (rewardVideoAd.interactionType == 4) {
                // Reads a package name from the ad object through ReflectUtils. If it is null, the
                // install check and the store cleanup are both skipped.
                val flowName = ReflectUtils.getNestedFieldString(rewardVideoAd)
                if (flowName != null) {
                    if (ReflectUtils.isPackageInstalled(flowName)) {
                        return -1
                    }
                    // The package is not installed, so any stored install state for that name is
                    // dropped before the type is returned.
                    InstallStateStore.remove(flowName)
                }
            }
            // Only ids whose type is actually returned are tracked here.
            EventTracker.trackEvent(
                AdManager.config.context,
                "ads_video_event",
                "独立激励视频_" + rewardVideoAd.interactionType + "_" + id
            )
            return rewardVideoAd.interactionType
        }
        return -1
    }

    /**
     * Reports back through listener: success gets a comma-joined list of loaded ids. fail gets 3
     * for blank input, 0 for a load failure, 1 for an empty load result, and 2 when nothing ended
     * up in adsById.
     */
    fun checkAdZones(ids: String, listener: ResultCallback) {
        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "开始check_" + ids)
        if (TextUtils.isEmpty(ids)) {
            Log.e("", "adId is Empty")
            EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "check请求zoneList为空")
            listener.fail(3)
            return
        }
        // Entries are passed on as split, untrimmed. For example, "a,,b" yields an empty middle
        // zone id.
        val zones = ids.split(",").toTypedArray()
        if (zones.isNotEmpty()) {
            AdManager.load(zones, object : AdLoadListener {
                // Builds the result from every key in adsById, including CLAdData ids. Example:
                // keys x and y give "x,y," and then "x,y" once the trailing comma is cut.
                private fun onLoadCompleted() {
                    val sb = StringBuilder()
                    for ((key) in adsById) {
                        sb.append(key).append(",")
                    }
                    if (sb.isNotEmpty()) {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "成功返回zoneList")
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "check成功_" + sb.substring(0, sb.length - 1))
                        listener.success(sb.substring(0, sb.length - 1))
                    } else {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                        listener.fail(2)
                    }
                }

                override fun onLoadFailed(ids: Array<String>, failedAdType: String?, error: Throwable?) {
                    EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                    listener.fail(0)
                }

                override fun onLoadEmpty() {
                    EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回zoneList为空")
                    listener.fail(1)
                }

                override fun onLoadSuccessful(adsInfo: List<AdData>) {
                    // A destroyed Activity is only tracked. The listener receives neither success
                    // nor fail.
                    if (ContextUtils.isActivityDestroyed(activity)) {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "check失败_Activity已销毁")
                        return
                    }
                    // Previously loaded objects and the mixed-list cursor are reset so this check
                    // starts over. adDataById is left as it is.
                    adsById.clear()
                    nextAdIndex = 0
                    // 判断是不是混合广告数据
                    val adData = adsInfo[0]
                    if (adData is MixedAdData) {
                        val adList = adData.subAds
                        if (adList != null) {
                            loadAdsSequentially(adList) { onLoadCompleted() }
                        }
                        return
                    }
                    // 原流程
                    val pangolinAds = ArrayList<PangolinAdData>()
                    val gdtAds = ArrayList<GDTAdData>()
                    val ksAds = ArrayList<KsAdData>()
                    val clAds = ArrayList<CLAdData>()
                    for (adData1 in adsInfo) {
                        // 加载ad列表，同时保留ad数据
                        if (adData1 is PangolinAdData) {
                            pangolinAds.add(adData1)
                        } else if (adData1 is GDTAdData) {
                            gdtAds.add(adData1)
                        } else if (adData1 is KsAdData) {
                            ksAds.add(adData1)
                        } else if (adData1 is CLAdData) {
                            EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "返回sdkType不对_" + adData1.id)
                            clAds.add(adData1)
                        }
                        adDataById[adData1.id] = adData1
                    }
                    // CL ads need no loading and count as loaded immediately.
                    for (ad in clAds) {
                        adsById[ad.id] = ad
                    }
                    // Tracked when no entry needs an SDK load.
                    if (pangolinAds.isEmpty() && gdtAds.isEmpty() && ksAds.isEmpty()) {
                        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "Acme返回sdkItem为空_$ids")
                    }
                    // Only one SDK group is loaded, by priority Pangolin, then GDT, then KS.
                    // Example: with both Pangolin and KS entries, only Pangolin is requested. The
                    // KS ids stay in adDataById but never reach adsById.
                    if (pangolinAds.isNotEmpty()) {
                        PangolinAdLoader.INSTANCE.loadRewardVideoAds(activity, pangolinAds, object : RewardVideoListCallback {
                            override fun onLoaded(ttRewardVideoAds: Map<String, TTRewardVideoAd>) {
                                if (ContextUtils.isActivityDestroyed(activity)) return
                                if (!ttRewardVideoAds.isEmpty()) {
                                    adsById.putAll(ttRewardVideoAds)
                                }
                                // Completion runs even on an empty map, so CL ids alone can still
                                // produce success.
                                onLoadCompleted()
                            }
                        })
                    } else if (gdtAds.isNotEmpty()) {
                        resolveGdtWrapper().load(activity, gdtAds, object : GdtLoadListener {
                            override fun onAdLoaded(nativeAds: List<GDTAdData>) {
                                if (ContextUtils.isActivityDestroyed(activity)) return
                                if (!nativeAds.isEmpty()) {
                                    for (nativeAd in nativeAds) {
                                        adsById[nativeAd.id] = nativeAd
                                    }
                                }
                                onLoadCompleted()
                            }
                        })
                    } else if (ksAds.isNotEmpty()) {
                        KsRewardVideoLoader.load(activity, ksAds, object : RewardVideoLoadListener {
                            override fun onAdLoaded(rewardVideoAdList: Map<String, KsRewardVideoAd>) {
                                if (ContextUtils.isActivityDestroyed(activity)) return
                                if (!rewardVideoAdList.isEmpty()) {
                                    adsById.putAll(rewardVideoAdList)
                                }
                                onLoadCompleted()
                            }
                        })
                    } else {
                        onLoadCompleted()
                    }
                }
            }, LoadStrategy.RESULT_FAILED, true)
        } else {
            Log.e("", "adId is Empty")
            EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "check请求zoneList为空")
            listener.fail(3)
        }
    }

    /**
     * Shows the loaded ad for id, using the stored object's type to pick the SDK. An unknown id,
     * or an object matching no branch, returns without calling any listener.
     */
    fun playRewardVideo(id: String, listener: RewardListener, downloadListener: DownloadListener) {
        // Stats are reset for every play, and only the Pangolin branch later replaces videoType.
        AdVideoStats.videoType = -1
        AdVideoStats.adId = id
        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "开始play_" + id)
        if (!adsById.containsKey(id)) {
            EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play请求id不在ads列表中")
            return
        }
        // The played ad's place among the loaded ones; the own-ad branch below plays only a loaded ad.
        playIndex = adsById.keys.indexOf(id)
        val adObj = adsById[id]
        if (adObj is GDTAdData) {
            resolveGdtWrapper().show(adObj, activity, object : GdtExpressVideoListener {
                override fun onSuccess() {
                    EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_$id")
                    listener.success()
                }

                // Completion is forwarded to the caller and also reported as the end of the video.
                override fun onComplete() {
                    listener.complete()
                    AdVideoStats.reportVideoEnd()
                }

                override fun onAdShow() {
                }

                override fun onAdClick() {
                    AdVideoStats.reportClick()
                }

                override fun onAdClose() {
                    listener.adClose()
                }

                override fun onError(msg: String) {
                    listener.fail()
                }
            })
        } else if (adObj is CLAdData && playIndex >= 0) {
            FullScreenAdRegistry.INSTANCE.showFullScreenVideo(activity, adObj, object : AdEventListener {
                override fun onShow() {
                }

                override fun onAdFail() {
                }

                override fun onSuccess() {
                    listener.success()
                }

                override fun onComplete() {
                    listener.complete()
                }

                override fun onAdEmpty() {
                    listener.fail()
                }

                override fun onClose(adData: AdData) {
                    listener.adClose()
                }

                override fun onClick() {
                    AdVideoStats.reportClick()
                }
            })
        } else if (adObj is TTRewardVideoAd && adDataById[id] is PangolinAdData) {
            AdVideoStats.videoType = adObj.interactionType
            adObj.setDownloadListener(object : TTAppDownloadListener {
                override fun onIdle() {
                    downloadListener.onIdle()
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName)
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName)
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName)
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    // Finished downloads and installs are also tracked, using the Activity as the
                    // context.
                    EventTracker.trackEvent(activity, "bu_video_ads", "头条广告下载成功_$id")
                    downloadListener.onDownloadFinished(totalBytes, fileName, appName)
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    EventTracker.trackEvent(activity, "bu_video_ads", "头条广告安装成功_$id")
                    downloadListener.onInstalled(fileName, appName)
                }
            })
            // The cast matches the adDataById check made in this branch's condition.
            PangolinAdLoader.INSTANCE.showRewardVideoAd(adObj, adDataById[id] as PangolinAdData, activity, object : SimpleAdCallback {
                override fun onSuccess() {
                    EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_$id")
                    listener.success()
                }

                override fun onComplete() {
                    listener.complete()
                    AdVideoStats.reportVideoEnd()
                }

                // A skip is reported as the end of the video, but the caller's complete is not
                // called.
                override fun onAdSkip() {
                    AdVideoStats.reportVideoEnd()
                }

                override fun onAdShow() {
                }

                override fun onAdClick() {
                    AdVideoStats.reportClick()
                }

                override fun onAdClose() {
                    listener.adClose()
                }

                override fun onError() {
                    listener.fail()
                }
            })
        } else if (adObj is KsRewardVideoAd && adDataById[id] is KsAdData) {
            // The KS cast matches the adDataById check in this branch's condition.
            KsRewardVideoLoader.show(adObj, adDataById[id] as KsAdData, activity, object : AdActionListener {
                override fun onSuccess() {
                    EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "play成功_$id")
                    // For KS, success calls both success and adClose on the caller, while
                    // onAdClose below does nothing. The caller therefore sees the close together
                    // with success.
                    listener.success()
                    listener.adClose()
                }

                override fun onComplete() {
                    listener.complete()
                    AdVideoStats.reportVideoEnd()
                }

                override fun onAdShow() {
                }

                override fun onAdClick() {
                    AdVideoStats.reportClick()
                }

                override fun onAdClose() {
                }

                // Any KS show error is reported to the caller as a plain fail with no details.
                override fun onError() {
                    listener.fail()
                }
            })
        }
    }
}

/*
 * Runs one ad request as a Runnable and reports the outcome through AdUtils.mainHandler(). run
 * signs the ids, sends them with AdApiClient, applies any preload and cookie data from the
 * response, and turns each returned slot into ads with AdSourceChain, caching the first ad of each
 * slot. Exactly one callback is posted: success, failure or empty. Each callback clears the
 * observer afterwards, and clearObserver detaches it early. completeAction runs last on the
 * calling thread and may run before the posted callback does.
 */
package com.dratetia.support.ad.callback

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdPlaceholder
import com.dratetia.support.ad.data.AdSourceChain
import com.dratetia.support.ad.data.AdDataCache
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.model.AdResponse
import com.dratetia.support.ad.network.AdApiClient
import com.dratetia.support.ad.signing.AdRequestSigner
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.utils.AdLogger
import com.dratetia.support.ad.utils.AdPreferences
import com.dratetia.support.ad.utils.AdUtils

class AdLoadTask(private val ids: Array<String>, private val cacheEnabled: Boolean,
                 private val preloadEnabled: Boolean, var observer: AdLoadListener?,
                 private val completeAction: (t: AdLoadTask) -> Unit) : Runnable {

    fun clearObserver() {
        observer = null
    }

    private val adParser = AdSourceChain()

    override fun run() {
        // ids must not be empty. This ids[0] sits outside the try, so an empty array throws out of
        // run and completeAction is never called.
        AdLogger.INSTANCE.debug("startLoadAd: ${ids[0]}", null)
        val adList = ArrayList<AdData>()
        val errorIds = ArrayList<String>()
        try {
            val sign = AdRequestSigner.instance.sign(*ids)
            EventTracker.trackEvent(AdManager.config.application, "ads_dratetia_event",
                "请求示例服务端_" + ids[0])
            val startTime = System.currentTimeMillis()
            // execute() blocks this thread. A null body falls into the same branch as empty data.
            val response = AdApiClient.instance.requestAds(AdUtils.joinIds(ids),
                sign, cacheEnabled, preloadEnabled).execute().body() as AdResponse?
            if (response != null && response.code != 0) {
                EventTracker.trackEvent(AdManager.config.application, "ads_dratetia_event",
                    "返回错误code:${response.code}_" + ids[0])
            }
            val body = response?.data
            if (response != null && (body != null) && body.isNotEmpty()) {
                EventTracker.trackEvent(AdManager.config.application, "ads_dratetia_event",
                    "返回成功_" + ids[0] + "_" + AdEventReporter.instance.returnBucket(
                        EventTracker.elapsedSeconds(startTime)))
                response.oob?.preload?.let {
                    AdRequestSigner.instance.handlePreload(it)
                }
                response.oob?.cookie?.let { cookie ->
                    AdPreferences.INSTANCE.setCookie(cookie)
                }
                for (entry in body.entries) {
                    // A slot with a null value is skipped and adds to neither adList nor errorIds.
                    entry.value?.apply {
                        val children = adParser.fetchAds(entry.key, this)
                        if (children.isEmpty()) {
                            errorIds.add(entry.key)
                        } else if (children.size == 1 && children[0] !is AdPlaceholder) {
                            AdDataCache.INSTANCE.putAd(entry.key, children[0])
                            adList.add(children[0])
                        } else if (children.size > 1) {
                            // Several ads for one slot are delivered as a single mixed entry.
                            AdDataCache.INSTANCE.putAd(entry.key, children[0])
                            // The cache keeps only the first child, while the observer gets all
                            // the children wrapped together under the first child's id.
                            val mixAd = MixedAdData(children)
                            mixAd.setAdId(children[0].id)
                            adList.add(mixAd)
                        }
                    }
                }
            } else {
                EventTracker.trackEvent(AdManager.config.application, "ads_dratetia_event",
                    "返回数据结构不对_" + ids[0])
            }
        } catch (e: Exception) {
            // Any exception ends parsing but keeps what was collected so far, so slots handled
            // before the failure are still delivered.
            AdLogger.INSTANCE.error("", e)
        }
        // Success takes priority: if slot A yields an ad and slot B yields none, only
        // onLoadSuccessful fires, with A's ad, and B's id is not reported.
        if (adList.isNotEmpty()) {
            AdUtils.mainHandler().post(object : Runnable {
                override fun run() {
                    observer?.onLoadSuccessful(adList)
                    observer = null
                }
            })
        } else if (errorIds.isNotEmpty()) {
            AdUtils.mainHandler().post(object : Runnable {
                override fun run() {
                    observer?.onLoadFailed(errorIds.toTypedArray(), null, null)
                    observer = null
                }
            })
        } else {
            AdUtils.mainHandler().post(object : Runnable {
                override fun run() {
                    observer?.onLoadEmpty()
                    observer = null
                }
            })
        }
        // Called on this thread right away, whatever the timing of the posted callbacks.
        completeAction(this)
    }

}

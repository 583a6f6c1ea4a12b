/*
 * Holds the ad module's global setup and entry points. init must run before anything reads config,
 * because config is lateinit and throws if read earlier. init stores the config, starts TTAdSdk,
 * reports install URLs when an app install is seen, and keeps userAgent up to date. load passes id
 * batches to AdLoadManager. Resolvers live in one shared list: the default resolver is added when
 * the object is created, and each new one goes in front of it.
 */
package com.dratetia.support.ad

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.dratetia.support.ad.callback.AdLoadListener
import com.dratetia.support.ad.callback.AdLoadManager
import com.dratetia.support.ad.callback.LoadStrategy
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdDataCache
import com.dratetia.support.ad.data.AdLoader
import com.dratetia.support.ad.data.DefaultAdResolver
import com.dratetia.support.ad.network.ReportUrlTask
import com.dratetia.support.ad.utils.AdExecutors
import com.dratetia.support.ad.utils.AdStateListener
import com.dratetia.support.ad.utils.ApkInstallReceiver

object AdManager {

    @JvmStatic
    lateinit var config: AdConfig

    @JvmStatic
    var userAgent: String = ""

    var isInitialized = false

    fun load(ids: Array<String>, observer: AdLoadListener, strategy: LoadStrategy = LoadStrategy.RESULT_SUCCESSFUL, useCache: Boolean = false) {
        // useCache is inverted into skipCache, so the default false bypasses the cache.
        AdLoadManager.loadWithSwitch(ids = ids, switch = strategy, skipCache = !useCache, observer = observer)
    }

    fun init(config: AdConfig) {
        this.config = config
        isInitialized = true
        // The Pangolin SDK starts with the app id the host gives in the config.
        TTAdSdk.init(config.application, TTAdConfig.Builder().appId(config.ttAppid.invoke()).build())
        ApkInstallReceiver.listen(config.application) { pkgName ->
            reportInstalledPackage(pkgName?.run {
                if (startsWith("package:")) {
                    substring(8)
                } else {
                    this
                }
            })
        }
        AdStateListener.addUserAgentCallback(config.application) {
            this@AdManager.userAgent = it
        }
    }

    fun addResolver(resolver: AdLoader) {
        if (!resolvers.contains(resolver)) {
            // A resolver already in the list is ignored. New ones go to index 0, so the default
            // resolver stays last.
            resolvers.add(0, resolver)
        }
    }

    @JvmStatic
    fun getResolvers(): MutableList<AdLoader> {
        return resolvers
    }

    fun getCachedAd(id: String): AdData? {
        return AdDataCache.INSTANCE.getAd(id)
    }

    // A blank package name reports every pending install URL.
    private fun reportInstalledPackage(pkgName: String?) {
        if (MessageConfig.INSTANCE.downloadReportUrls.isNotEmpty()) {
            val iterator = MessageConfig.INSTANCE.downloadReportUrls.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (pkgName.isNullOrBlank() || entry.value.packageName == pkgName) {
                    entry.value.installUrls.forEach {
                        AdExecutors.INSTANCE.execute(ReportUrlTask(it))
                    }
                    // Each matched entry is removed through the iterator during the loop, so its
                    // install URLs are queued only once.
                    iterator.remove()
                }
            }
        }
    }

    /**
     * This runs when the object is created, along with the init block below, so the default
     * resolver is in the list before any call can reach it.
     */
    private val resolvers = ArrayList<AdLoader>()

    init {
        resolvers.add(DefaultAdResolver())
    }

}

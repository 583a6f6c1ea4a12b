package com.dratetia.support.ad.business.reward

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.utils.AdVideoStats
import com.dratetia.support.ad.data.AdData

/** Hands one source's load result to RewardVideoController's chain as callback(adData, ok). */
open class SourceLoadCallback(private val callback: (AdData, Boolean) -> Unit, private val adData: AdData) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) = callback(adData, ok)
}

class PangolinAdCallback(callback: (AdData, Boolean) -> Unit, adData: AdData) : SourceLoadCallback(callback, adData)

class GdtAdCallback(callback: (AdData, Boolean) -> Unit, adData: AdData) : SourceLoadCallback(callback, adData)

class KsAdCallback(callback: (AdData, Boolean) -> Unit, adData: AdData) : SourceLoadCallback(callback, adData)

class SigmobAdCallback(callback: (AdData, Boolean) -> Unit, adData: AdData) : SourceLoadCallback(callback, adData)

/** Reports the download and install of the app a Pangolin reward video ad advertises. */
open class RewardDownloadListener : TTAppDownloadListener {
    override fun onIdle() {
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "头条广告下载成功_" + AdVideoStats.adId)
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        EventTracker.trackEvent(AdManager.config.context, "bu_video_ads", "头条广告安装成功_" + AdVideoStats.adId)
    }
}

/** The same reports for a Pangolin full-screen video ad. */
class FullScreenDownloadListener : RewardDownloadListener()

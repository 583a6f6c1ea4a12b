/*
 * Loads one native ad from the Kuaishou SDK into a container item and falls back to a locally
 * built view when loading fails or yields nothing. bindView clears the item root, reports the
 * request and starts an asynchronous load whose callbacks either attach an SDK-backed view or call
 * showFallback. Subclasses supply the video, image and fallback views through the abstract
 * builders. A per-instance token counter, shared by bindView and both load callbacks, keeps only
 * the newest load's result. On success the attached view is registered with
 * KsAdInteractionListener, which reports clicks and impressions back to the ad data and the
 * container's state listener.
 */
package com.dratetia.support.ad.ks.data.splash

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.ks.R
import com.dratetia.support.ad.ks.data.KsAdData
import com.dratetia.support.ad.ks.data.context.ContextUtils
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.ad.view.item.ContainerAdItem
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene

/**
 * 快手单广告渲染器
 */
abstract class KsSingleAdRenderer : ContainerAdItem() {

    override fun getLayoutId(): Int = R.layout.clad_ks_unified_single_ad_item
    /**
     * Assigned in bindView and read again inside the load callbacks, so it must not be touched
     * before the first bind.
     */
    protected lateinit var itemRoot: ViewGroup
    private var adData: AdData? = null
    /**
     * Starts at 0 and is pre-incremented per bind, so the first load carries token 1; a bind
     * followed by a rebind leaves loadToken at 2 and the first load's callbacks see 1 and return
     * early.
     */
    private var loadToken = 0

    override fun accepts(data: AdData): Boolean {
        this.adData = data
        return data is KsAdData
    }

    override fun bindView(container: BaseAdView, group: View, data: AdData) {
        data as KsAdData
        // The double-bang throws if the inflated layout lacks this id.
        itemRoot = group.findViewById(R.id.clad_ks_single_ad_item_root)!!
        // Clears content from an earlier bind before the new asynchronous load starts, so an old
        // ad is not shown meanwhile.
        itemRoot.removeAllViews()
        AdEventReporter.instance.reportRequest(data)
        EventTracker.trackEvent(AdManager.config.context, "ads_sdk_event", "广点通开始请求_${data.getId()}")

        val scene: KsScene = KsScene.Builder(data.placementId.toLong()).build()
        val token = ++loadToken
        // Both callbacks drop the result when bindView has run again before this load returns.
        KsAdSDK.getLoadManager().loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            override fun onError(code: Int, msg: String?) {
                if (token != loadToken) return
                EventTracker.trackEvent(AdManager.config.context, "ads_sdk_event", "广点通SDK失败code:${code}_${data.getId()}")
                showFallback(container, itemRoot, data)
            }

            override fun onNativeAdLoad(adList: MutableList<KsNativeAd>?) {
                if (token != loadToken) return
                // A null or empty list both yield null here and lead to the fallback.
                val ad: KsNativeAd? = adList?.getOrNull(0)
                if (ad == null) { //没有返回内容
                    showFallback(container, itemRoot, data)
                } else {
                    subIndex = 4
                    // The SDK interaction type is mapped before tracking: type 1 gives 4, type 2
                    // gives 3, any other gives -1, so an ad of type 2 is tracked with labels
                    // ending in _3_ followed by the ad id.
                    index = when (ad.interactionType) {
                        1 -> 4
                        2 -> 3
                        else -> -1
                    }
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_info_event",
                        "快手_信息流_${index}_${data.getId()}"
                    )
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "快手类型_${index}_${data.getId()}"
                    )
                    val view =
                        if (ad.getMaterialType() == 1) {
                            val playConfig = KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(true) // enable audio
                                .dataFlowAutoStart(false) // auto start without wifi
                                .build()
                            val videoView = ad.getVideoView(container.context, playConfig)
                            buildVideoItemView(container, videoView, ad)
                        } else {
                            buildImageItemView(container, ad)
                        }
                    // A null from either subclass builder is treated like a failed load.
                    if (view != null) {
                        shownCallback?.invoke()
                        AdEventReporter.instance.reportReturnResult(data, true)
                        // Android's addView throws if the child still has a parent, so the view is
                        // detached first.
                        if (view.parent != null) {
                            (view.parent as ViewGroup).removeView(view)
                        }
                        itemRoot.addView(view)
                        registerInteraction(data, container, view, ad)
                        // onComplete exists only on SimpleAdStateListener, so other listener types
                        // get no completion signal.
                        if (container.stateListener is SimpleAdStateListener) {
                            (container.stateListener as SimpleAdStateListener)
                                .onComplete()
                        }
                    } else {
                        showFallback(container, itemRoot, data)
                    }
                }
            }
        })
    }

    private fun registerInteraction(
        data: KsAdData, container: BaseAdView,
        view: View,
        ad: KsNativeAd
    ) {
        val list: MutableList<View> = ArrayList()
        list.add(view)

        // The built view must be a ViewGroup or this cast throws; it is also the only view
        // registered as clickable.
        ad.registerViewForInteraction(view as ViewGroup, list, KsAdInteractionListener(data, container))
    }

    /**
     * Returning null from either item builder makes bindView show the fallback instead.
     */
    abstract fun buildVideoItemView(container: BaseAdView, player: View, ad: KsNativeAd): View?

    abstract fun buildImageItemView(container: BaseAdView, ad: KsNativeAd): View?

    abstract fun buildFallbackView(container: BaseAdView, parent: ViewGroup, data: KsAdData): View

    /**
     * Forwards SDK click and impression callbacks to the ad data and to the container's optional
     * state listener.
     */
    class KsAdInteractionListener(private val data: KsAdData, private val container: BaseAdView) :
        KsNativeAd.AdInteractionListener {
        override fun onAdClicked(view: View, ad: KsNativeAd) {
            EventTracker.trackEvent(
                AdManager.config.context,
                "ads_sdk_event",
                "快手_点击_${data.getId()}"
            )
            data.clickContainer(container)
            container.stateListener?.onAdClicked(data)
        }

        override fun onAdShow(ad: KsNativeAd) {
            EventTracker.trackEvent(
                AdManager.config.context,
                "ads_sdk_event",
                "快手_曝光_${data.getId()}"
            )
            data.exposeContainer(container)
            container.stateListener?.onShown(data)
        }

        override fun handleDownloadDialog(listener: DialogInterface.OnClickListener?): Boolean {
            return false
        }

    }

    /**
     * Does nothing once the container's context is destroyed; when a click callback is set it is
     * invoked alone and no fallback view is built.
     */
    fun showFallback(container: BaseAdView, parent: ViewGroup, data: KsAdData) {
        if (ContextUtils.isDestroyed(container.context)) {
            return
        }
        EventTracker.trackEvent(
            AdManager.config.context,
            "ads_sdk_event",
            "广点通SDK返回失败_${data.getId()}"
        )
        AdEventReporter.instance.reportReturnResult(data, false)
        if (clickCallback != null) {
            clickCallback?.invoke()
        } else {
            shownCallback?.invoke()
            // The container is bound before onShown fires, and the fallback view is built after
            // that.
            data.bindContainer(container)
            container.stateListener?.onShown(data)
            val view = buildFallbackView(container, parent, data)
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            // Removes any partly shown content so the fallback is the root's only child.
            parent.removeAllViews()
            parent.addView(view)
            if (container.stateListener is SimpleAdStateListener) {
                (container.stateListener as SimpleAdStateListener)
                    .onComplete()
            }
        }
    }
}

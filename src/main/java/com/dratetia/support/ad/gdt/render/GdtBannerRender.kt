/*
 * Shows a GDT banner in the item's wrapper frame. It falls back to a view built by the subclass
 * when no Activity is found or the SDK reports no ad. bindView reports the request and builds a
 * fresh UnifiedBannerView. Its listener moves the banner into the wrapper when an ad is received,
 * and forwards exposure and clicks to the data and to the container's state listener. The banner
 * is held in a field, so onCreate and each rebind destroy the previous one. Subclasses supply only
 * createView, which renderInto uses for the fallback.
 */
package com.dratetia.support.ad.gdt.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.R
import com.dratetia.support.ad.gdt.utils.GdtContextUtils
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.ad.view.item.ContainerAdItem
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError

/**
 * 广点通 Banner 广告渲染器基类
 */
internal abstract class GdtBannerRender : ContainerAdItem() {

    override fun getLayoutId(): Int = R.layout.clad_gdt_banner_ad_item

    private var adData: AdData? = null
    private var bannerView: UnifiedBannerView? = null

    override fun onCreate() {
        super.onCreate()
        // Destroys any banner left from an earlier bind before the item is reused.
        bannerView?.destroy()
    }

    /**
     * Stores the data on every check, whatever its type, but accepts only GDTAdData.
     */
    override fun accepts(data: AdData): Boolean {
        adData = data
        return data is GDTAdData
    }

    override fun bindView(container: BaseAdView, group: View, data: AdData) {
        // The !! throws if the inflated layout lacks the wrapper id; data of any other type leaves
        // the wrapper untouched.
        val bannerWrapper = group.findViewById<FrameLayout>(R.id.clad_banner_wrapper)!!
        if (data is GDTAdData) {
            AdEventReporter.instance.reportRequest(data)
            EventTracker.trackEvent(
                AdManager.config.context,
                "ads_sdk_event",
                "广点通Banner开始请求_${data.getId()}"
            )
            val activity = GdtContextUtils.getActivity(container.context)
            if (activity == null) {
                // The banner is built from an Activity, so without one the fallback view is
                // rendered at once and loadAD never runs.
                renderInto(container, bannerWrapper, data)
                return
            }
            bannerWrapper.removeAllViews()
            // Destroying the old instance before the field is replaced keeps a rebind from leaving
            // the earlier banner alive.
            bannerView?.destroy()
            bannerView = UnifiedBannerView(activity, data.placementId, object : UnifiedBannerADListener {
                override fun onADReceive() {
                    shownCallback?.invoke()
                    AdEventReporter.instance.reportReturnResult(data, true)
                    bannerWrapper.removeAllViews()
                    (bannerView?.parent as? ViewGroup)?.removeAllViews()
                    bannerWrapper.addView(bannerView, createLayoutParams(container.context))
                    // 2 marks the SDK-rendered case; renderInto sets -1 for the fallback.
                    subIndex = 2
                    (container.stateListener as? SimpleAdStateListener)?.onComplete()
                }

                override fun onADExposure() {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "广点通Banner_曝光_${data.getId()}"
                    )
                    data.exposeContainer(container)
                    container.stateListener?.onShown(data)
                }

                override fun onADClosed() {}

                override fun onADLeftApplication() {}

                override fun onADOpenOverlay() {}

                override fun onADCloseOverlay() {}

                override fun onADClicked() {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "广点通_点击_${data.getId()}"
                    )
                    data.clickContainer(container)
                    container.stateListener?.onAdClicked(data)
                }

                override fun onNoAD(error: AdError?) {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "广点通BannerSDK失败code:${error?.errorCode}_${data.getId()}"
                    )
                    // Only error code 6000 also logs the SDK's message, as a second event.
                    error?.takeIf { it.errorCode == 6000 }?.let {
                        EventTracker.trackEvent(
                            AdManager.config.context,
                            "ads_sdk_event",
                            "广点通BannerSDK失败msg:${it.errorMsg}_${data.getId()}"
                        )
                    }
                    // Any load failure falls back to the subclass view in the same wrapper.
                    renderInto(container, bannerWrapper, data)
                }
            })
            bannerView?.setRefresh(0)
            // Results arrive only through the listener above, and nothing enters the wrapper until
            // onADReceive or onNoAD fires.
            bannerView?.loadAD()
        }
    }


    private fun createLayoutParams(context: Context): FrameLayout.LayoutParams {
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        // Height keeps a 6.4:1 ratio to the full screen width, not the wrapper's width: 1080 px
        // wide gives round(168.75) = 169 px.
        val height = Math.round(width / 6.4f)
        return FrameLayout.LayoutParams(width, height)
    }

    /**
     * 广告卡片展示
     */
    fun renderInto(
        container: BaseAdView,
        parent: ViewGroup,
        data: GDTAdData
    ) {
        // 不要在已销毁的页面内执行
        if (GdtContextUtils.isActivityFinishing(container.context)) {
            return
        }
        EventTracker.trackEvent(
            AdManager.config.context, "ads_sdk_event",
            "广点通BannerSDK返回失败_${data.getId()}"
        )
        // Every call here counts as a failed SDK result, including the no-Activity path, where
        // loadAD never ran.
        AdEventReporter.instance.reportReturnResult(data, false)

        // A set click callback replaces the fallback entirely: no view is added and the state
        // listener is not told.
        if (clickCallback != null) {
            clickCallback?.invoke()
            return
        }

        subIndex = -1
        shownCallback?.invoke()

        data.bindContainer(container)
        container.stateListener?.onShown(data)
        val view = createView(container, parent, data)
        // createView may return a view that is attached elsewhere, so it is detached first for
        // addView to accept it.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        parent.removeAllViews()
        parent.addView(view)
        (container.stateListener as? SimpleAdStateListener)?.onComplete()
    }

    /**
     * 根据传入参数来创建view
     */
    abstract fun createView(container: BaseAdView, parent: ViewGroup, data: GDTAdData): View
}

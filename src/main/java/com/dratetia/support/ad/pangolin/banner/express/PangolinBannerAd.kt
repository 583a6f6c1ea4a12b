/*
 * Loads one express banner through the ad SDK into a container layout, and falls back to a
 * subclass-built view when loading or rendering fails. bindView sizes the request and asks
 * AdLoader to run loadBannerExpressAd. It keeps the first returned ad in expressAd, hooks dislike
 * and interaction listeners, then calls render. Only a successful render with a positive size puts
 * the SDK view into the frame. A load error, empty result, null ad, render failure or zero size
 * goes to showFallback, which reports a false result and either hands off to clickCallback or
 * draws the output of createView.
 */
package com.dratetia.support.ad.pangolin.banner.express

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.loader.AdLoader
import com.dratetia.support.ad.pangolin.R
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.BaseAdView
import com.dratetia.support.ad.view.SimpleAdStateListener
import com.dratetia.support.ad.view.item.ContainerAdItem
import com.dratetia.support.clutils.utils.ContextUtils
import com.dratetia.support.clutils.utils.DpUtils

/**
 * Subclasses choose the express size and the fallback view, while the inherited index and subIndex
 * record which path was shown and with what interaction type.
 */
abstract class PangolinBannerAd : ContainerAdItem() {


    override fun getLayoutId(): Int = R.layout.clad_pangolin_container_banner

    abstract fun createView(container: BaseAdView, parent: ViewGroup, data: PangolinAdData): View

    /**
     * A positive value is used as the requested width; zero or less makes bindView use the screen
     * width in pixels passed through DpUtils.pxToDpFloat.
     */
    abstract fun getExpressWidth(context: Context): Float
    /**
     * A positive value is requested and also set as the container height through DpUtils.dpToPx;
     * zero or less leaves the container height alone and requests a height of 0.
     */
    abstract fun getExpressHeight(context: Context): Float
    /**
     * Lets subclasses decorate the rendered SDK view before it is placed in the frame; the default
     * adds it unchanged.
     */
    open fun wrapView(view: View): View {
        return view
    }

    private var adData: AdData? = null

    /**
     * Destroys any express ad kept from an earlier bind, so that ad is released before the item is
     * used again.
     */
    override fun onCreate() {
        super.onCreate()
        expressAd?.destroy()
    }

    /**
     * Only PangolinAdData is accepted, but the data is stored in adData whatever its type.
     */
    override fun accepts(data: AdData): Boolean {
        adData = data
        return data is PangolinAdData
    }

    override fun bindView(container: BaseAdView, group: View, data: AdData) {
        // The frame is looked up by id in the layout from getLayoutId; the !! makes a missing id
        // throw here rather than later inside a callback.
        val frameLayout = group.findViewById<FrameLayout>(R.id.clad_gdt_container_banner)!!

        var expressWidth = 0f
        if (getExpressWidth(container.context) > 0) {
            expressWidth = getExpressWidth(container.context)
        } else {
            expressWidth = DpUtils.pxToDpFloat(container.context.resources.displayMetrics.widthPixels.toFloat())
        }
        var expressHeight = 0f
        if (getExpressHeight(container.context) > 0) {
            expressHeight = getExpressHeight(container.context)
        }
        // Only a positive height changes the container's layout params.
        if (expressHeight > 0) {
            container.layoutParams.height = DpUtils.dpToPx(expressHeight)
        }

        if (data is PangolinAdData) {
            EventTracker.trackEvent(AdManager.config.application, "ads_sdk_event", "头条Banner开始请求_" + data.id)
            AdEventReporter.instance.reportRequest(data)
            // A fresh TTAdNative is created for each bind from the container's context.
            val ttAdNative = TTAdSdk.getAdManager().createAdNative(container.context)
            // The slot asks for exactly one ad at the size computed above, with a fixed image size
            // alongside it.
            val adSlot = AdSlot.Builder()
                .setCodeId(data.placementId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(640, 320)
                .build()
            // The request runs inside AdLoader.INSTANCE.load, so that loader decides when it
            // starts; all results arrive in the listener below.
            AdLoader.INSTANCE.load {
                ttAdNative.loadBannerExpressAd(
                    adSlot,
                    object : TTAdNative.NativeExpressAdListener {
                        // A load error is tracked with its code and then handled like any other
                        // failure.
                        override fun onError(code: Int, message: String?) {
                            EventTracker.trackEvent(
                                AdManager.config.application, "ads_sdk_event",
                                "头条BannerSDK加载失败code:" + code + "_" + data.id
                            )
                            showFallback(container, frameLayout, data)
                        }

                        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                            // An empty or null result goes to the fallback, as a load error does.
                            if (ads == null || ads.isEmpty()) {
                                showFallback(container, frameLayout, data)
                                return
                            }
                            // If the context is no longer usable, the result is dropped without a
                            // fallback, so nothing is attached to a dead view.
                            if (ContextUtils.isContextInvalid(container.context)) {
                                return
                            }
                            // Only the first ad is used, since the slot asked for one; it is
                            // stored so onCreate can destroy it on reuse.
                            expressAd = ads[0]
                            if (expressAd != null) {
                                setupDislike(container.context, expressAd)
                                val ad = expressAd
                                // Interaction types 2 through 5 are copied into index and any
                                // other value becomes -1, so type 3 gives index 3 while type 1 or
                                // a null ad gives -1; subIndex 1 marks the SDK path, against -1 in
                                // showFallback.
                                var interactionType = -1
                                when (ad?.interactionType) {
                                    2 -> interactionType = 2
                                    3 -> interactionType = 3
                                    4 -> interactionType = 4
                                    5 -> interactionType = 5
                                }
                                index = interactionType
                                subIndex = 1
                                EventTracker.trackEvent(
                                    AdManager.config.application, "ads_info_event",
                                    "头条Banner_" + ad?.interactionType + "_" + data.id
                                )
                                EventTracker.trackEvent(
                                    AdManager.config.application, "ads_sdk_event",
                                    "头条Banner类型_" + ad?.interactionType + "_" + data.id
                                )
                                // Clicks and shows are forwarded to the data item and to the
                                // container's stateListener, so the host sees the same events it
                                // gets for a fallback.
                                ad?.setExpressInteractionListener(object :
                                    TTNativeExpressAd.ExpressAdInteractionListener {
                                    override fun onAdClicked(view: View?, type: Int) {
                                        EventTracker.trackEvent(
                                            AdManager.config.application, "ads_sdk_event",
                                            "头条Banner_点击_" + data.id
                                        )
                                        data.clickContainer(container)
                                        container.stateListener?.onAdClicked(data)
                                    }

                                    override fun onAdShow(view: View?, type: Int) {
                                        EventTracker.trackEvent(
                                            AdManager.config.application, "ads_sdk_event",
                                            "头条Banner_曝光_" + data.id
                                        )
                                        data.exposeContainer(container)
                                        container.stateListener?.onShown(data)
                                    }

                                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                                        EventTracker.trackEvent(
                                            AdManager.config.application, "ads_sdk_event",
                                            "头条BannerSDK渲染失败code:" + code + "_" + data.id
                                        )
                                        showFallback(container, frameLayout, data)
                                    }

                                    // The result is reported as successful before the size check,
                                    // so a null view or a non-positive size still ends in
                                    // showFallback.
                                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                                        AdEventReporter.instance.reportReturnResult(data, true)
                                        if (view == null || width <= 0 || height <= 0) {
                                            showFallback(container, frameLayout, data)
                                            return
                                        }
                                        shownCallback?.invoke()
                                        // Clearing the container's click listener leaves click
                                        // handling to the SDK view.
                                        container.setOnClickListener(null)
                                        // The view as the provider wraps it is the one added.
                                        val wrapped = wrapView(view)
                                        // The frame is cleared first so a previous fallback or
                                        // banner does not stay beside the new one.
                                        frameLayout.removeAllViews()
                                        frameLayout.addView(wrapped)
                                        val stateListener = container.stateListener
                                        if (stateListener is SimpleAdStateListener) {
                                            stateListener.onComplete()
                                        }
                                    }
                                })

                                // render is what leads to onRenderSuccess or onRenderFail, which
                                // is why the interaction listener is set before it.
                                ad?.render()
                            } else {
                                showFallback(container, frameLayout, data)
                            }
                        }
                    })
            }
        }
    }

    private var expressAd: TTNativeExpressAd? = null

    /**
     * The dislike dialog is only set up for an Activity context; with any other context no dislike
     * callback is set. A chosen option is passed to resultCallback as its position and text.
     */
    private fun setupDislike(context: Context?, ad: TTNativeExpressAd?) {
        if (ad != null && context != null && context is Activity) {
            ad.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String, enforce: Boolean) {
                    resultCallback?.invoke(position, value)
                }

                override fun onCancel() {

                }

                override fun onShow() {

                }
            })
        }
    }

    /**
     * 显示兜底图
     */
    fun showFallback(container: BaseAdView, parent: ViewGroup, data: PangolinAdData) {
        // Returns without reporting anything when the context is invalid.
        if (ContextUtils.isContextInvalid(container.context)) {
            return
        }
        EventTracker.trackEvent(
            AdManager.config.application, "ads_sdk_event",
            "头条BannerSDK返回失败_" + data.id
        )
        AdEventReporter.instance.reportReturnResult(data, false)
        // When clickCallback is set, the failure is handed to it and no fallback view is drawn, so
        // shownCallback and the state listener are not called here.
        if (clickCallback != null) {
            clickCallback?.invoke()
            return
        }
        // subIndex -1 marks that the fallback, not the SDK banner, is shown.
        subIndex = -1
        shownCallback?.invoke()
        data.bindContainer(container)
        container.stateListener?.onShown(data)
        // createView may return a view that already has a parent; Android's addView throws for a
        // child that already has one, so it is detached first.
        val view = createView(container, parent, data)
        val viewParent = view.parent
        if (viewParent != null) {
            (viewParent as ViewGroup).removeView(view)
        }
        parent.removeAllViews()
        parent.addView(view)
        val stateListener = container.stateListener
        // Only a SimpleAdStateListener is told that the fallback has completed.
        if (stateListener is SimpleAdStateListener) {
            stateListener.onComplete()
        }
    }
}

/*
 * Builds a banner from one ad or a fallback chain of ads, using the GDT native SDK, the Pangolin
 * express SDK, or a plain image layout, and adds the result as a child of this frame. bind() is
 * the entry point: a MixedAdData with sub-ads is walked through loadAdList and loadAd, while any
 * other ad goes straight to its loader. Each SDK path reports request, return, exposure and click
 * events. On failure it calls showFallbackView, which either invokes the fail callback to try the
 * next ad or inflates the ad's own image banner. The fail, currentIndex, closeEnabled and
 * adContainer fields are shared by these paths, and the SDK ad objects held in three lists are
 * destroyed by release().
 */
package com.dratetia.support.ad.business.adapter

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.business.MixedAdBannerView
import com.dratetia.support.ad.business.R
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdType
import com.dratetia.support.ad.data.CLAdData
import com.dratetia.support.ad.data.MixedAdData
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.pangolin.callback.NativeExpressAdCallback
import com.dratetia.support.ad.pangolin.data.PangolinAdData
import com.dratetia.support.ad.pangolin.data.PangolinAdLoader
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.view.AdBaseViewGroup
import com.dratetia.support.ad.view.AdCloseView
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.clutils.utils.ContextUtils
import com.dratetia.support.clutils.utils.DpUtils
import com.dratetia.support.image.ImageLoader
import com.dratetia.support.image.ImageRequest
import com.dratetia.support.image.ImageRequest.CacheStrategy2
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError

class MixedAdBannerAdapter(context: Context) : FrameLayout(context) {

    /**
     * Filled by PangolinBatchLoadListener, the semicolon-placement path; held only so release()
     * can destroy them.
     */
    private val pangolinAds: MutableList<TTNativeExpressAd> = mutableListOf()
    /**
     * Filled by PangolinLoadListener, the single-placement path; held only so release() can
     * destroy them.
     */
    private val pangolinBatchAds: MutableList<TTNativeExpressAd> = mutableListOf()
    /**
     * GDT native data already bound to a container, kept so release() can destroy it.
     */
    private val gdtAds: MutableList<NativeUnifiedADData> = mutableListOf()

    /**
     * Starts as the screen width in dp, and bind() overwrites it. Pangolin requests use it as the
     * express width and widthDp * adContainer.scale as the height, so 360 with a scale of 0.3 asks
     * for 360 x 108.
     */
    private var widthDp: Int = DpUtils.px2dp(context.resources.displayMetrics.widthPixels.toFloat())
    /**
     * Target of the close button and the dislike hide, and the container that exposures and clicks
     * are reported against. Listeners read this field when the event fires, so a later bind()
     * redirects events from earlier ads too.
     */
    var adContainer: AdBaseViewGroup = MixedAdBannerView(context)
    /**
     * Cleared before a rendered Pangolin view or a non-Ad-type banner is added, which stops
     * addView from attaching the close button.
     */
    private var closeEnabled = true
    /**
     * Position in the list passed to loadAdList. Each failure advances it, and bind() resets it.
     */
    private var currentIndex = 0

    var dislike: ((Int, String) -> Unit)? = null


    /**
     * Destroys every held SDK ad and then empties the lists, so a second call has nothing left to
     * destroy. Child views, fail and currentIndex are left as they are.
     */
    fun release() {
        super.onDetachedFromWindow()
        gdtAds.forEach {
            it.destroy()
        }
        pangolinAds.forEach {
            it.destroy()
        }
        pangolinBatchAds.forEach {
            it.destroy()
        }
        pangolinBatchAds.clear()
        gdtAds.clear()
        pangolinAds.clear()
    }

    init {
        // Full parent width, with height taken from whichever ad view is added.
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    override fun addView(child: View?) {
        super.addView(child)
        // The close button is added once, after the first ad view
        if (childCount == 1 && closeEnabled) {
            // addCloseButton calls addView again, but childCount is then 2, so this branch does
            // not run a second time.
            addCloseButton()
        }
    }

    /**
     * Registers the SDK dislike dialog only when the context is an Activity; with any other
     * context the ad gets no dislike callback.
     */
    private fun setupDislike(context: Context?, ad: TTNativeExpressAd?) {
        if (ad != null && context != null && context is Activity) {
            ad.setDislikeCallback(
                context,
                object : TTAdDislike.DislikeInteractionCallback {
                    override fun onShow() {}

                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        // Only this one exact option text hides the whole adContainer; other
                        // options and cancel leave it visible.
                        if (value == "不感兴趣") {
                            adContainer.visibility = View.GONE
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * Places an AdCloseView 5 dp in from the top and end edges. Only END is given, so FrameLayout
     * keeps it at the top.
     */
    private fun addCloseButton() {
        val closeView = AdCloseView(context)
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParams.rightMargin = DpUtils.dp2px(5f)
        layoutParams.topMargin = DpUtils.dp2px(5f)
        layoutParams.gravity = Gravity.END
        closeView.layoutParams = layoutParams

        // Hides adContainer rather than this adapter, so anything else inside that container
        // disappears as well.
        closeView.setResultClose {
            adContainer.visibility = View.GONE
        }
        addView(closeView)
    }

    fun bind(ads: AdData?, adContainer: AdBaseViewGroup, widthDp: Int) {
        // Stored before dispatch because every loader and listener reads widthDp and adContainer.
        this.widthDp = widthDp
        this.adContainer = adContainer
        when (ads) {
            is MixedAdData -> {
                // A MixedAdData with null or empty subAds does not return here. It falls through
                // to the final else and renders its own image banner.
                if (!ads.subAds.isNullOrEmpty()) {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "ads_sdk_event",
                        "SDK广告请求_" + ads.id
                    )
                    // Restarts the walk at the first sub-ad on every bind of a mixed ad.
                    currentIndex = 0
                    loadAdList(ads.subAds)
                    return
                }
            }
        }
        // Skipped for the default view tag. The mixed path already tracked its own request and
        // returned above.
        if (ads is CLAdData && ads.viewTag != "current_default_view") {
            EventTracker.trackEvent(
                AdManager.config.context,
                "ads_sdk_event",
                "SDK广告请求_" + ads.id
            )
        }
        when (ads) {
            is GDTAdData -> {
                ads.viewTag = "current_gdt_view"
                loadGdtAd(ads)
            }

            is PangolinAdData -> {
                ads.viewTag = "current_pangolin_view"
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner开始请求_" + ads.id
                )
                // A placementId such as "a;b" goes to the batch loader, while a single id goes to
                // loadPangolinAd.
                if (ads.placementId.contains(";")) {
                    loadPangolinBatch(ads)
                } else {
                    loadPangolinAd(ads)
                }
            }

            else -> {
                // A null ad adds nothing.
                ads?.let { createBannerView(it) }
            }
        }
    }

    /**
     * Requests exactly one native ad; the result or the failure arrives in GdtLoadListener.
     */
    private fun loadGdtAd(gdtData: GDTAdData) {
        val requestTime = System.currentTimeMillis()
        AdEventReporter.instance.reportRequest(gdtData)
        var nativeUnifiedAD = NativeUnifiedAD(
            context,
            gdtData.placementId,
            GdtLoadListener(gdtData, requestTime)
        )
        nativeUnifiedAD.loadData(1)
    }

    private inner class GdtLoadListener(
        private val data: GDTAdData,
        private val startTime: Long
    ) : NativeADUnifiedListener {
        override fun onADLoaded(adList: MutableList<NativeUnifiedADData>?) {
            // A null or empty result is treated the same as no ad.
            if (adList.isNullOrEmpty()) {
                showFallbackView(data)
            } else {
                bindGdtAd(data, adList[0], startTime)
            }
        }

        override fun onNoAD(error: AdError?) {
            // onNoAD may arrive off the main thread. The fallback touches views, so it is posted
            // to this view's handler in that case.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                handler.post(GdtLoadFailRunnable())
            } else {
                showFallbackView(data)
            }
        }

        private inner class GdtLoadFailRunnable : Runnable {
            override fun run() {
                showFallbackView(data)
            }
        }

    }

    private fun bindGdtAd(
        gdtData: GDTAdData,
        nativeData: NativeUnifiedADData,
        startTime: Long
    ) {
        // The SDK tracks the ad through this NativeAdContainer, so the container, not gdtView, is
        // what gets added to this frame.
        val container = NativeAdContainer(context)
        val gdtView = createGdtView(gdtData, nativeData, container, startTime)
        if (gdtView != null) {
            AdEventReporter.instance.reportReturnResult(gdtData, true)
            // Detaches gdtView from any existing parent, since a view can belong to only one
            // parent.
            if (gdtView.parent != null) {
                (gdtView.parent as ViewGroup).removeView(gdtView)
            }
            container.addView(gdtView)
            // gdtView is the only view registered as clickable for this ad.
            nativeData.bindAdToView(context, container, null, listOf(gdtView))
            nativeData.setNativeAdEventListener(object : NativeADEventListener {
                override fun onADExposed() {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "bu_banner_ads",
                        "广点通曝光_" + gdtData.id
                    )
                    gdtData.exposeContainer(adContainer)
                }

                override fun onADClicked() {
                    EventTracker.trackEvent(
                        AdManager.config.context,
                        "bu_banner_ads",
                        "广点通点击_" + gdtData.id
                    )
                    gdtData.clickContainer(adContainer)
                }

                override fun onADError(error: AdError?) {}

                override fun onADStatusChanged() {}
            })
            gdtAds.add(nativeData)
            // If this is the first child and closeEnabled is still set, addView also adds the
            // close button.
            addView(container)
        } else {
            showFallbackView(gdtData)
        }
    }

    /**
     * Same dispatch as bind(), without request tracking. It first stores failCallback in fail,
     * which showFallbackView reads when this ad fails. Null makes a failure show the ad's own
     * banner instead.
     */
    private fun loadAd(ads: AdData, failCallback: (() -> Unit)?) {
        this.fail = failCallback
        when (ads) {
            is GDTAdData -> {
                ads.viewTag = "current_gdt_view"
                loadGdtAd(ads)
            }

            is PangolinAdData -> {
                ads.viewTag = "current_pangolin_view"
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner开始请求_" + ads.id
                )
                if (ads.placementId.contains(";")) {
                    loadPangolinBatch(ads)
                } else {
                    loadPangolinAd(ads)
                }
            }

            else -> {
                // Non-SDK ads render at once and never call fail, so a list walk stops at them.
                createBannerView(ads)
            }
        }
    }

    /**
     * Single-placement request; the loaded ads are delivered to PangolinLoadListener keyed by
     * placement id.
     */
    private fun loadPangolinAd(pangolinData: PangolinAdData) {
        AdEventReporter.instance.reportRequest(pangolinData)
        PangolinAdLoader.INSTANCE.loadNativeExpressAd(
            context,
            pangolinData,
            widthDp.toFloat(),
            widthDp * adContainer.scale,
            PangolinLoadListener(pangolinData)
        )
    }

    private inner class PangolinBatchLoadListener(
        private val list: List<String>,
        private val data: PangolinAdData
    ) : NativeExpressAdCallback {
        override fun onLoaded(ads: Map<String, TTNativeExpressAd>) {
            // Only the ad keyed by the first id is used. For "a;b;c" the ad for "a" is rendered
            // and any others in the map are ignored.
            val nativeAd = ads[list[0]]
            if (nativeAd != null) {
                setupDislike(context, nativeAd)
                nativeAd.setExpressInteractionListener(PangolinBatchInteractionListener())
                nativeAd.render()
                // Held for release(); the render outcome comes back through
                // PangolinBatchInteractionListener.
                pangolinAds.add(nativeAd)
            } else {
                showFallbackView(data)
            }
        }

        private inner class PangolinBatchInteractionListener :
            TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner点击_" + data.id
                )
                data.clickContainer(adContainer)
            }

            override fun onAdShow(view: View?, type: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner曝光_" + data.id
                )
                data.exposeContainer(adContainer)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner请求失败code:$code" + "_" + data.id
                )
                // Render failure may be reported off the main thread, so the view-building
                // fallback is posted to the handler there.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showFallbackView(data)
                } else {
                    handler.post(PangolinBatchRenderFailRunnable())
                }
            }

            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float
            ) {
                AdEventReporter.instance.reportReturnResult(data, true)
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner数据返回_" + data.id
                )
                // Cleared before addView so the rendered express view gets no extra close button.
                closeEnabled = false
                addView(view)
            }

            private inner class PangolinBatchRenderFailRunnable : Runnable {
                override fun run() {
                    showFallbackView(data)
                }
            }
        }
    }

    private fun loadPangolinBatch(pangolinData: PangolinAdData) {
        val list = pangolinData.placementId.split(";")
        if (list.isNullOrEmpty()) {
            return
        }
        AdEventReporter.instance.reportRequest(pangolinData)
        // Uses loadBannerAd instead of loadNativeExpressAd, with the same width and height as the
        // single path.
        PangolinAdLoader.INSTANCE.loadBannerAd(
            context,
            pangolinData,
            widthDp.toFloat(),
            widthDp * adContainer.scale, PangolinBatchLoadListener(list, pangolinData)
        )
    }

    private inner class PangolinLoadListener(private val data: PangolinAdData) :
        NativeExpressAdCallback {
        override fun onLoaded(ads: Map<String, TTNativeExpressAd>) {
            // Drops the result once the context is destroyed; the ad is then neither rendered nor
            // held for release().
            if (ContextUtils.isDestroyed(context)) {
                return
            }
            // Looks up the ad under the full placementId, the same key used for the request.
            val nativeAd = ads[data.placementId]
            if (nativeAd != null) {
                pangolinBatchAds.add(nativeAd)
                setupDislike(context, nativeAd)
                nativeAd.setExpressInteractionListener(PangolinInteractionListener())
                nativeAd.render()
            } else {
                showFallbackView(data)
            }
        }

        private inner class PangolinInteractionListener :
            TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner点击_" + data.id
                )
                data.clickContainer(adContainer)
            }

            override fun onAdShow(view: View?, type: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner曝光_" + data.id
                )
                data.exposeContainer(adContainer)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner请求失败code:$code" + "_" + data.id
                )
                showFallbackView(data)
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdEventReporter.instance.reportReturnResult(data, true)
                EventTracker.trackEvent(
                    AdManager.config.context,
                    "bu_banner_ads",
                    "头条banner数据返回_" + data.id
                )
                // A null view or a zero size counts as failure. For example, a height of 0f goes
                // to the fallback even though success was already reported.
                if (view != null && width > 0f && height > 0f) {
                    closeEnabled = false
                    addView(view)
                } else {
                    showFallbackView(data)
                }
            }

        }
    }

    /**
     * An ad with no image URL returns an empty view after fail is called, so a list walk goes on
     * to the next ad. When fail is set, it runs instead of building the banner.
     */
    private fun showFallbackView(ad: AdData): View {
        if (ad.imageUrl.isNullOrEmpty()) {
            fail?.invoke()
            return View(context)
        }
        // Only ads that have an image report a failed return; those without one skip this report.
        AdEventReporter.instance.reportReturnResult(ad, false)
        val callback = fail
        if (callback != null) {
            callback()
            return View(context)
        }
        // Only CLAdData carries a view tag, so other ad types are rendered untagged.
        if (ad is CLAdData) {
            ad.viewTag = "current_fail_view"
        }
        return createBannerView(ad)
    }

    /**
     * Inflates the plain image banner, loads imageUrl into it with circle crop and source disk
     * caching, wires its click, and adds it as a child of this frame.
     */
    fun createBannerView(ad: AdData): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.clad_mixed_banner_item, this, false)
        val imageWrapperView = view.findViewById<AdImageWrapperView>(R.id.banner_ad_wrapper)!!
        val bannerImage = view.findViewById<ImageView>(R.id.banner_image)
        imageWrapperView.bind(3, ad)
        val builder = ImageRequest.Builder()
        builder.url(ad.imageUrl)
        builder.diskCacheStrategy(CacheStrategy2.SOURCE)
        builder.circleCrop()
        builder.into(bannerImage)
        ImageLoader.displayImage(view.context, builder.build())
        // Only AdType.Ad.INSTANCE banners keep closeEnabled. Such a banner gets a close button
        // only if it is the first child and nothing earlier cleared the flag.
        if (ad.type != AdType.Ad.INSTANCE) {
            closeEnabled = false
        }
        // Reports the click against the current adContainer, then forwards it to the configured
        // clickAdView handler.
        view.setOnClickListener {
            ad.clickContainer(adContainer)
            AdManager.config.clickAdView.invoke(adContainer, ad)
        }
        addView(view)
        return view
    }

    /**
     * Set by loadAd for each sub-ad. It holds either a lambda that advances currentIndex and loads
     * the next ad, or null for the last ad. bind() itself never changes it.
     */
    var fail: (() -> Unit)? = null

    /**
     * Returns the left-image, right-text view for supported pattern types. It returns null when no
     * image URL is available, which makes bindGdtAd fall back.
     */
    private fun createGdtView(
        gdtData: GDTAdData,
        nativeData: NativeUnifiedADData,
        layout: FrameLayout,
        startTime: Long
    ): View? {
        // Pattern types 1 and 4 read imgUrl, and 3 reads the first imgList entry if there is one.
        // Any other type yields null.
        val url: String? = when (nativeData.adPatternType) {
            1 -> {
                nativeData.imgUrl
            }

            3 -> {
                nativeData.imgList.getOrNull(0)
            }

            4 -> {
                nativeData.imgUrl
            }

            else -> null
        }
        // A blank URL counts as missing, the same as null.
        if (url.isNullOrBlank()) {
            return null
        }
        val mediaView: View = LayoutInflater.from(layout.context)
            .inflate(R.layout.clad_mixed_banner_left_image_right_text, layout, false)
        val title = mediaView.findViewById<TextView>(R.id.clad_gdt_ad_title)!!
        title.text = nativeData.title
        val descTv = mediaView.findViewById<TextView>(R.id.clad_gdt_ad_content)!!
        descTv.text = nativeData.desc
        val builder = ImageRequest.Builder()
        builder.url(url)
        builder.into(mediaView.findViewById<ImageView>(R.id.clad_gdt_ad_image))
        ImageLoader.displayImage(layout.context, builder.build())
        return mediaView
    }

    // Loads the ads one after another; each failure moves on to the next one
    private fun loadAdList(ads: List<AdData>?) {
        // A null or empty list loads and shows nothing.
        if (ads.isNullOrEmpty()) {
            return
        }
        // With three sub-ads, indexes 0 and 1 load with a callback that increments currentIndex
        // and recurses. Index 2 equals size - 1 and loads with a null fail, so if it fails,
        // showFallbackView draws its own banner instead of stepping past the end.
        if (currentIndex == ads.size - 1) {
            loadAd(ads[currentIndex], null)
        } else {
            loadAd(ads[currentIndex]) {
                currentIndex++
                loadAdList(ads)
            }
        }
    }


}

/*
 * Runs a GDT splash ad in the container. It falls back to a self-rendered image when the data is
 * not GDT, no Activity is found, or the SDK reports no ad. bind either draws the image at once or
 * builds a SplashAD with the given skip view and a listener. It then fetches and shows the ad in
 * the container. Each path that shows an image clears isVisible, and bindContent uses that flag to
 * bind the stored GDT data. Closing the SDK ad calls the skip action passed to the constructor.
 */
package com.dratetia.support.ad.gdt.render

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.analytics.EventTracker
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.gdt.R
import com.dratetia.support.ad.gdt.utils.GdtContextUtils
import com.dratetia.support.ad.gdt.data.GDTAdData
import com.dratetia.support.ad.utils.AdEventReporter
import com.dratetia.support.ad.utils.ScreenshotUploader
import com.dratetia.support.ad.view.AdContainerView
import com.dratetia.support.ad.view.AdImageWrapperView
import com.dratetia.support.ad.view.BaseAdView
import com.dratetia.support.ad.view.item.VisibleAdItem
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * GDT 开屏广告渲染器。
 * 优先使用广点通 SDK 展示，失败则降级为自渲染图片。
 */
internal class GdtSplashRender(
    private val skipView: View,
    private val onAdSkipAction: () -> Unit
) : VisibleAdItem() {

    /**
     * Kept from the last GDT bind so bindContent can bind it once an image path has cleared
     * isVisible.
     */
    private var gdtAdData: GDTAdData? = null
    override fun getLayoutId(): Int = R.layout.clad_gdt_splash_image
    /**
     * Assigned only on the SDK path, when an Activity is found.
     */
    private lateinit var gdtSplashView: SplashAD

    override fun accepts(data: AdData): Boolean = data is GDTAdData

    override fun bind(container: BaseAdView, data: AdData) {
        if (data !is GDTAdData) {
            // Non-GDT data skips the SDK and shows its image in the layout's existing views; the
            // wrapper is bound with 3, the same value loadSplashImage uses.
            isVisible = false
            val wrapper = container.findViewById<AdImageWrapperView>(R.id.clad_splash_image_wrapper)
            val imageView = container.findViewById<ImageView>(R.id.clad_splash_image)
            wrapper!!.bind(3, data)
            // Glide loads at high priority, bypasses the memory cache, keeps the source on disk,
            // and shows a tenth-size thumbnail first.
            Glide.with(container.context).load(data.imageUrl)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .thumbnail(0.1f)
                .into(imageView)
            data.bindContainer(container)
            container.stateListener?.onShown(data)
            return
        }

        gdtAdData = data

        // 没有可用的 Activity 时直接降级
        val activity = GdtContextUtils.getActivity(container.context)
        if (activity == null) {
            // Without an Activity no SplashAD is built, so the image fallback runs before any
            // request is reported.
            loadSplashImage(container, data)
            return
        }
        EventTracker.trackEvent(
            AdManager.config.context, "bu_splash",
            "广点通开始请求_${data.getId()}"
        )
        AdEventReporter.instance.reportRequest(data)

        gdtSplashView = SplashAD(
            activity,
            skipView,
            data.placementId,
            object : SplashADListener {
                override fun onADLoaded(expireTimestamp: Long) {
                    EventTracker.trackEvent(
                        AdManager.config.context, "bu_splash",
                        "广点通数据返回_${data.getId()}"
                    )
                    // Loading only reports success; showing is signalled separately by
                    // onADPresent.
                    AdEventReporter.instance.reportReturnResult(data, true)
                }

                override fun onADPresent() {
                    // 广告展示
                    data.setShown(true)
                    container.stateListener?.onShown(data)
                }

                override fun onADClicked() {
                    EventTracker.trackEvent(
                        AdManager.config.context, "bu_splash",
                        "广点通回调点击_${data.getId()}"
                    )
                    // 广告点击
                    container.stateListener?.onAdClicked(data)
                    // The state listener hears of the click before the data records it.
                    data.clickContainer(container)
                    // A click uploads the screenshot under the ad id and its adParams, and that
                    // screenshot was captured at exposure time in onADExposure.
                    ScreenshotUploader.instance.uploadScreenshot(data.getId(), data.adParams)
                }

                override fun onADTick(millisUntilFinished: Long) {}

                override fun onADExposure() {
                    EventTracker.trackEvent(
                        AdManager.config.context, "bu_splash",
                        "广点通回调曝光_${data.getId()}"
                    )
                    // 广告曝光上报
                    data.exposeContainer(container)
                    ScreenshotUploader.instance.captureAndSave(container, data.screenshotIndex)
                }

                override fun onADDismissed() {
                    EventTracker.trackEvent(
                        AdManager.config.context, "bu_splash",
                        "广点通回调关闭_${data.getId()}"
                    )
                    // Closing the SDK ad ends the splash through the constructor's action.
                    onAdSkipAction.invoke()
                }

                override fun onNoAD(error: AdError?) {
                    EventTracker.trackEvent(
                        AdManager.config.context, "bu_splash",
                        "广点通请求失败code:${error?.errorCode}_${data.getId()}"
                    )
                    // Only code 6000 also logs the SDK's message.
                    error?.takeIf { it.errorCode == 6000 }?.let {
                        EventTracker.trackEvent(
                            AdManager.config.context, "bu_splash",
                            "广点通请求失败msg:${it.errorMsg}_${data.getId()}"
                        )
                    }
                    // Shown is reset before the fallback runs, and loadSplashImage calls onShown
                    // but never setShown(true).
                    data.setShown(false)
                    // 不要在已销毁的页面内执行
                    (container.context)?.let { context ->
                        if (!GdtContextUtils.isActivityFinishing(context)) {
                            loadSplashImage(container, data)
                        }
                    }
                }
            }, 0
        )

        // Loading and display both happen inside the container, and every later step arrives
        // through the listener.
        gdtSplashView.fetchAndShowIn(container)
    }

    override fun bindContent(container: BaseAdView, data: AdData) {
        // Binds the stored GDT data only while the item is not visible, which the image paths set;
        // gdtAdData stays null if no GDT data was ever bound.
        if (!isVisible) {
            gdtAdData?.bindContainer(container)
        }
    }

    override fun bindOverlay(container: BaseAdView, data: AdData) {}

    /**
     * 降级方案：使用自渲染图片展示开屏广告
     */
    private fun loadSplashImage(container: BaseAdView, data: AdData) {
        // 不要在已销毁的页面内执行
        if (GdtContextUtils.isActivityFinishing(container.context)) {
            return
        }

        EventTracker.trackEvent(
            AdManager.config.context, "bu_splash",
            "广点通开屏view创建失败_${data.getId()}"
        )
        AdEventReporter.instance.reportReturnResult(data, false)

        // A set click callback replaces the fallback entirely: no image is drawn and onShown is
        // not called.
        if (clickCallback != null) {
            clickCallback?.invoke()
            return
        }
        // Clears the container, including anything the SDK added, before the image layout is
        // inflated into it.
        container.removeAllViews()

        val imageUrl = data.imageUrl
        if (imageUrl.isNullOrEmpty()) {
            // 没有可降级的图片
            (container as? AdContainerView)?.onLoadFailed(arrayOf(data.id), null, null)
            return
        }

        isVisible = false
        // Inflating with the container as root attaches the layout and returns the container
        // itself, so the lookups below search the whole container.
        val bindView = LayoutInflater.from(container.context)
            .inflate(R.layout.clad_gdt_splash_image, container)

        val wrapper = bindView.findViewById<AdImageWrapperView>(R.id.clad_splash_image_wrapper)
        val imageView = bindView.findViewById<ImageView>(R.id.clad_splash_image)
        wrapper!!.bind(3, data)

        Glide.with(bindView.context).load(imageUrl)
            .priority(Priority.HIGH)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .thumbnail(0.1f)
            .into(imageView)

        // Binding and onShown run right away, while Glide is still loading the image
        // asynchronously.
        data.bindContainer(container)
        container.stateListener?.onShown(data)
    }
}

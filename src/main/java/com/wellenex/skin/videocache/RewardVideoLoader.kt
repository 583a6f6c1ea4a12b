package com.wellenex.skin.videocache

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.business.callback.FullScreenAdListener
import com.dratetia.support.ad.business.reward.RewardVideoController
import com.dratetia.support.ad.data.AdData

/**
 * One reward video of the cache pool: the ad of adId, loaded through a RewardVideoController and
 * valid for timeOut ms after it loaded. Its children load its sub ad ids; its ready loaders are
 * further loaded copies of adId that loadSteps adds.
 */
class RewardVideoLoader(
    private val activity: Activity,
    private val adId: String,
    subIds: List<String>?,
    private val timeOut: Long
) {
    var adLoader: RewardVideoController? = null
        private set
    var isLoaded = false
    private var loadedTime = 0L
    private val children = subIds.orEmpty().map { RewardVideoLoader(activity, it, null, timeOut) }
    private val readyLoaders = ArrayList<RewardVideoLoader>()
    private val pending = ArrayList<RewardVideoLoader>()
    private var loadCallback: ((Boolean) -> Unit)? = null
    private var listener: FullScreenAdListener? = null
    private var beforeCloseAction: (() -> Unit)? = null
    private var afterCloseAction: (() -> Unit)? = null

    val isCacheValid: Boolean
        get() = isLoaded && System.currentTimeMillis() - loadedTime < timeOut && adLoader?.isAdEnable() == true

    fun getAdId(): String = adId

    fun getChildren(): List<RewardVideoLoader> = children

    fun getReadyLoaders(): MutableList<RewardVideoLoader> = readyLoaders

    fun getInteractionType2(): Int? = (adLoader?.ad as? TTRewardVideoAd)?.interactionType

    /** Loads a fresh ad of adId; callback tells whether it loaded. */
    fun load(callback: (Boolean) -> Unit) {
        val controller = RewardVideoController(activity)
        adLoader = controller
        isLoaded = false
        loadCallback = callback
        controller.loadAd(adId, ControllerListener(controller))
    }

    /**
     * Loads the children one after another, then copies of adId into the ready loaders, until
     * enough(this) holds; a copy that fails or is not valid ends the steps.
     */
    fun loadSteps(enough: (RewardVideoLoader) -> Boolean, done: () -> Unit) {
        loadStep(0, enough, done)
    }

    private fun loadStep(index: Int, enough: (RewardVideoLoader) -> Boolean, done: () -> Unit) {
        if (enough(this)) {
            done()
            return
        }
        val next = if (index < children.size) children[index] else RewardVideoLoader(activity, adId, null, timeOut)
        pending.add(next)
        next.load { success ->
            if (index >= children.size) {
                if (!success || !next.isCacheValid) {
                    done()
                    return@load
                }
                readyLoaders.add(next)
            }
            loadStep(index + 1, enough, done)
        }
    }

    /** The loaders requested by loadSteps since the last call. */
    fun drainPending(): List<RewardVideoLoader> {
        val requested = ArrayList(pending)
        pending.clear()
        return requested
    }

    /** Shows the loaded ad; false when none is loaded or it can't be shown. */
    fun show(): Boolean {
        val controller = adLoader ?: return false
        val id = controller.currentAdData?.id ?: return false
        if (!isLoaded || !controller.showAd(id)) {
            return false
        }
        isLoaded = false
        return true
    }

    /** Shows a ready loader (taking it out) or else a loaded child; null when none could be shown. */
    fun takeNextLoader(): RewardVideoLoader? {
        val ready = readyLoaders.iterator()
        while (ready.hasNext()) {
            val loader = ready.next()
            ready.remove()
            if (loader.show()) {
                return loader
            }
        }
        return children.firstOrNull { it.show() }
    }

    fun loadAndShow() {
        load { success ->
            if (!success || !show()) {
                listener?.onError(null)
            }
        }
    }

    fun setListener(listener: FullScreenAdListener) {
        this.listener = listener
    }

    fun setBeforeCloseAction(action: () -> Unit) {
        beforeCloseAction = action
    }

    fun setAfterCloseAction(action: () -> Unit) {
        afterCloseAction = action
    }

    /** Load results go to the load callback; what the shown ad reports goes to the listener. */
    private inner class ControllerListener(private val controller: RewardVideoController) : FullScreenAdListener {
        override fun onLoaded(ad: AdData) {
            if (controller === adLoader) {
                isLoaded = true
                loadedTime = System.currentTimeMillis()
                finishLoad(true)
            }
        }

        override fun onError(message: String?) {
            if (controller !== adLoader) {
                return
            }
            if (loadCallback != null) {
                finishLoad(false)
            } else {
                listener?.onError(message)
            }
        }

        override fun onShow() {
            listener?.onShow()
        }

        override fun onSuccess() {
            listener?.onSuccess()
        }

        override fun onClose(ad: AdData) {
            beforeCloseAction?.invoke()
            listener?.onClose(ad)
            afterCloseAction?.invoke()
        }

        override fun onComplete() {
            listener?.onComplete()
        }

        override fun onSkippedVideo() {
            listener?.onSkippedVideo()
        }

        override fun onVideoBarClick() {
            listener?.onVideoBarClick()
        }
    }

    private fun finishLoad(success: Boolean) {
        val callback = loadCallback
        loadCallback = null
        callback?.invoke(success)
    }
}

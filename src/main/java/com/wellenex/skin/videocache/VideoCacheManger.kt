/*
 * Keeps a process-wide cache of rewarded-video loaders built from a list of ad ids, fills it in
 * batches, hands the next playable ad to callers and reports what is cached. start or preloadAds
 * builds videoList, sets its last loader aside as spareVideo and calls requestRefresh.
 * requestRefresh walks videoList through loadBatch and loadRecursive until the list ends or
 * requestNumber valid ads are counted, then trims to maxCacheNumber. requestNextVideo picks the
 * first usable loader and wires close actions that report and refresh again. All state lives in
 * this object's fields, and canRequest lets only one refresh run at a time.
 */
package com.wellenex.skin.videocache

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dratetia.support.ad.business.callback.FullScreenAdListener
import com.dratetia.support.ad.business.download.ReflectUtils
import com.dratetia.support.ad.business.utils.DeepLinkHelper
import com.dratetia.support.clutils.utils.SystemUtils
import com.dratetia.support.host.HostManager
import com.wellenex.skin.SkinManager
import com.wellenex.skin.ad.AdConfig
import com.wellenex.skin.api.ReportApi
import com.wellenex.skin.db.AdReportDao
import com.wellenex.skin.models.BaseAdViewCallbacks
import com.wellenex.skin.models.OpenAdInfo

object VideoCacheManger {
    /**
     * Top-level loaders in the order the ad ids were given; that order decides load order and
     * which cached ad is found first.
     */
    private val videoList = ArrayList<RewardVideoLoader>()
    /**
     * The last loader of the list, taken out of videoList when two or more ids are given;
     * requestNextVideo falls back to it through loadAndShow.
     */
    private var spareVideo: RewardVideoLoader? = null
    /**
     * Stored by start so preloadAds can build loaders later; while it is null, preloadAds builds
     * nothing.
     */
    private var activity: Activity? = null
    /**
     * Shared by rescheduleCleanup and onPause; removeCallbacksAndMessages(null) on it cancels
     * every pending cleanup check.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set on create and on pause; onResume compares against it to decide whether the app was away
     * long enough to refresh.
     */
    var lastPauseTime: Long = 0L
    /**
     * Throttles the refresh done when VideoAdLimiter blocks showing, so that path refreshes at
     * most once every 3 minutes.
     */
    private var lastRefreshTime: Long = 0L
    /**
     * Counts finished load callbacks in the current refresh; reset to 0 when a refresh starts and
     * whenever loadBatch ends the walk.
     */
    private var loadIndex = 0
    /**
     * Set false when a refresh starts and true only in its completion callback; until then every
     * requestRefresh call returns at once and its callback never runs.
     */
    private var canRequest = true

    /**
     * The loader being shown; set by requestNextVideo, cleared by its after-close action, and
     * skipped by nextVideoId.
     */
    var currentVideo: RewardVideoLoader? = null

    /**
     * Set true when a refresh completes or 20 seconds after start, preloadAds or a waiting
     * requestNextVideo; set false only by requestNextVideo while it waits for ads.
     */
    var loading: Boolean = false
    /**
     * Each key is looked up first with "_" and the channel appended, then on its own.
     */
    private const val CONFIG_CACHE_MAX_NUMBER = "ad_cache_max_number_v1"
    private const val CONFIG_CACHE_FIRST_NUMBER = "ad_cache_first_number_v1"
    private const val CONFIG_CACHE_REQUEST_NUMBER = "ad_cache_request_number_v1"

    /**
     * A blank or missing channel value falls through to the plain key; a non-numeric value or any
     * thrown error gives 50. E.g. the channel key set to "30" yields 30 without reading the plain
     * key.
     */
    val maxCacheNumber: Int
        get() {
            try {
                val channel = SystemUtils.getChannel(SkinManager.instance.getContext())
                AdConfig.instance.getConfigValue("${CONFIG_CACHE_MAX_NUMBER}_$channel")?.takeIf { !it.isBlank() }
                    ?.let {
                        return it.toInt()
                    }

                AdConfig.instance.getConfigValue(CONFIG_CACHE_MAX_NUMBER)?.takeIf { !it.isBlank() }?.let {
                    return it.toInt()
                }
            } catch (e: Throwable) {
                // fall back to the default below
            }
            return 50
        }

    /**
     * True only when the current ad is a TTRewardVideoAd, ReflectUtils yields a non-blank string
     * for it and AdReportDao reports that string as installed; a null anywhere in the chain gives
     * false.
     */
    val isCurrentVideoValid: Boolean
        get() = currentVideo?.adLoader?.ad is TTRewardVideoAd && currentVideo?.adLoader?.ad?.let {
            ReflectUtils.getNestedFieldString(it)
                ?.takeIf { o -> !o.isBlank() }
        }?.let {
              AdReportDao.instance.isPackageInstalled(it)
          } == true


    /**
     * Checks each top-level loader, then its ready loaders, then its children, and returns the id
     * of the first one that is loaded, still valid and not currentVideo.
     */
    val nextVideoId: String?
        get() {
            videoList.forEach { videoLoader ->
                if (currentVideo != videoLoader && videoLoader.isLoaded && videoLoader.isCacheValid) {
                    return videoLoader.getAdId()
                }
                videoLoader.getReadyLoaders().forEach {
                    if (currentVideo != it && it.isLoaded && it.isCacheValid) {
                        return it.getAdId()
                    }
                }
                videoLoader.getChildren().forEach {
                    if (currentVideo != it && it.isLoaded && it.isCacheValid) {
                        return it.getAdId()
                    }
                }
            }
            return null
        }

    /**
     * Batch size used by requestRefresh; same lookup order as maxCacheNumber, default 5.
     */
    val firstCacheNumber: Int
        get() {
            try {
                val channel = SystemUtils.getChannel(SkinManager.instance.getContext())
                AdConfig.instance.getConfigValue("${CONFIG_CACHE_FIRST_NUMBER}_$channel")?.takeIf { !it.isBlank() }
                    ?.let {
                        return it.toInt()
                    }

                AdConfig.instance.getConfigValue(CONFIG_CACHE_FIRST_NUMBER)?.takeIf { !it.isBlank() }?.let {
                    return it.toInt()
                }
            } catch (e: Throwable) {
                // fall back to the default below
            }
            return 5

        }

    /**
     * Target count of valid cached ads at which isCacheFull and hasEnoughCachedAfter stop further
     * loading; same lookup, default 20.
     */
    val requestNumber: Int
        get() {
            try {
                val channel = SystemUtils.getChannel(SkinManager.instance.getContext())
                AdConfig.instance.getConfigValue("${CONFIG_CACHE_REQUEST_NUMBER}_$channel")?.takeIf { !it.isBlank() }
                    ?.let {
                        return it.toInt()
                    }

                AdConfig.instance.getConfigValue(CONFIG_CACHE_REQUEST_NUMBER)?.takeIf { !it.isBlank() }?.let {
                    return it.toInt()
                }
            } catch (e: Throwable) {
                // fall back to the default below
            }
            return 20

        }
    var params: Map<String, String> = LinkedHashMap<String, String>()
        private set
    /**
     * Run after every completed refresh, after the caller's callback and the report.
     */
    var requestListener: (() -> Unit)? = null

    /**
     * True from the start of a refresh until its completion; while set, requestNextVideo gives up
     * without trying the spare.
     */
    var requesting = false

    /**
     * Counts valid ads in the loaders before the given one (each top-level loader, then its
     * children, then its ready loaders). It returns true once requestNumber is reached and false
     * as soon as the loader itself is met. E.g. with 20 valid ads ahead of videoList[3] and
     * requestNumber 20, loadBatch stops before index 3.
     */
    private fun isCacheFull(loader: RewardVideoLoader): Boolean {
        var number = 0

        videoList.forEach {
            if (loader == it) {
                return false
            }

            if (it.isLoaded && it.isCacheValid) {
                number++
                if (number >= requestNumber) {
                    return true
                }
            }

            it.getChildren().forEach {
                if (it.isLoaded && it.isCacheValid) {
                    number++
                    if (number >= requestNumber) {
                        return true
                    }
                }
            }
            it.getReadyLoaders().forEach {
                if (it.isLoaded && it.isCacheValid) {
                    number++
                    if (number >= requestNumber) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * pgm and scheme are set only when the current ad is a TTRewardVideoAd; otherwise they keep
     * OpenAdInfo's own values.
     */
    fun buildAdInfo(): OpenAdInfo {
        return OpenAdInfo(
            null,
            null,
            currentVideo?.getInteractionType2()
        ).apply {
            (currentVideo?.adLoader?.ad as? TTRewardVideoAd)?.let {
                pgm = ReflectUtils.getNestedFieldString(currentVideo?.adLoader?.ad)
                scheme = DeepLinkHelper.getDeepLink(currentVideo?.adLoader?.ad)

            }
        }
    }

    /**
     * Replaces videoList with one loader per entry and starts a refresh. With an empty list the
     * 20-second timer still fires the callback, but no loaders are built and the old videoList
     * stays.
     */
    fun start(
        activity: Activity,
        adIdList: List<BaseAdViewCallbacks>,
        timeOut: Long,
        params: Map<String, String>,
        callback: (() -> Unit)?
    ) {
        this.params = params
        this.activity = activity
        bindLifecycle(activity)
        // Sets loading and runs the callback after 20 seconds even when the refresh has not
        // finished; the callback runs only once, here or when loading completes, whichever is first.
        var callbackDone = false
        // callbackDone is a local captured by both lambdas, so each start call has its own
        // once-only flag.
        Handler(Looper.getMainLooper()).postDelayed({
            loading = true
            if (!callbackDone) {
                callbackDone = true
                callback?.invoke()
            }
        }, 20 * 1000L)
        if (adIdList.isEmpty()) return
        videoList.clear()
        adIdList.forEach {
            val newFd = RewardVideoLoader(activity, it.adId, it.subAdIds, timeOut)
            videoList.add(newFd)
        }
        // With three ids, two loaders stay in videoList and the third becomes spareVideo; with one
        // id spareVideo is not reassigned.
        if (videoList.size > 1) {
            spareVideo = videoList.removeAt(videoList.size - 1)
        }
        requestRefresh(false) {
            loading = true
            if (!callbackDone) {
                callbackDone = true
                callback?.invoke()
            }
        }
    }

    /**
     * force is only passed on to the report and does not get past the canRequest guard.
     */
    fun requestRefresh(force: Boolean = false, callback: (() -> Unit)? = null) {
        if (!canRequest) {
            return
        }
        canRequest = false
        loadIndex = 0
        val requestList = ArrayList<RewardVideoLoader>()
        requesting = true

        // Starts at index 0 with batches of firstCacheNumber; requestList gathers loaders not yet
        // loaded when their load began and is reported as the requested ids.
        loadBatch(requestList, 0, firstCacheNumber) {
            loading = true
            requesting = false
            canRequest = true
            // Trimming runs before the callback, so callers already see the cache capped at
            // maxCacheNumber.
            trimCache()
            callback?.invoke()
            reportCacheState(lastAdId = null, requestList = requestList, force = force)
            requestListener?.invoke()
        }
    }

    // Loads one batch starting at startIndex; loaders that are not loaded yet are collected in batchList.
    private fun loadBatch(
        batchList: MutableList<RewardVideoLoader>,
        startIndex: Int,
        batchSize: Int,
        complete: (() -> Unit)?
    ) {
        // Each exit resets loadIndex and runs complete once: when the load count, or startIndex,
        // passes the end of the list, or when requestNumber valid ads already sit before
        // startIndex.
        if (loadIndex >= videoList.size) {
            loadIndex = 0
            complete?.invoke()
            return
        }
        if (startIndex > videoList.size - 1) {
            loadIndex = 0
            complete?.invoke()
            return
        }
        if (isCacheFull(videoList[startIndex])) {
            loadIndex = 0
            complete?.invoke()
            return
        }
        var adNumber = 0
        var number = batchSize
        val readyBatchs = ArrayList<RewardVideoLoader>()
        // Clamps the last batch to the loaders left: with 12 loaders, startIndex 10 and batchSize
        // 5, 15 > 11, so number becomes 2 (indices 10 and 11).
        if (startIndex + batchSize > videoList.size - 1) {
            number = videoList.size - startIndex
        }
        for (i in startIndex until (startIndex + number)) {
            if (i > videoList.size - 1) {
                return
            }
            // Each callback counts one finished load, and only the last one moves on. With no
            // successes it goes straight to the next batch; otherwise the successful loaders go
            // through loadRecursive first. The next batch starts at startIndex + batchSize, not at
            // loadIndex.
            videoList[i].load {
                if (it) {
                    readyBatchs.add(videoList[i])
                }
                adNumber++
                loadIndex++
                if (adNumber >= number) {
                    if (readyBatchs.size < 1) {
                        loadBatch(batchList, startIndex + batchSize, batchSize, complete)
                    } else {
                        // Callbacks add to readyBatchs in the order they finish, so the list is
                        // put back into videoList order before the deeper loads.
                        readyBatchs.sortWith { lhs, rhs ->
                            return@sortWith videoList.indexOf(lhs) - videoList.indexOf(rhs)
                        }
                        loadRecursive(
                            batchList,
                            0,
                            readyBatchs,
                            { videoLoader -> hasEnoughCachedAfter(videoLoader) },
                            {
                                loadBatch(batchList, startIndex + batchSize, batchSize, complete)
                            }
                        )
                    }
                }

            }

            // Checked right after load is started; a loader not yet loaded here is added to
            // batchList, which ends up in the report.
            val videoLoader = videoList[i]
            if (!videoLoader.isLoaded) {
                batchList.add(videoLoader)
            }
        }
    }

    /**
     * Runs loadSteps on each loader in turn, and each starts only from the previous one's
     * completion callback. What drainPending returns is appended to loadList; complete runs once
     * the index passes the end.
     */
    private fun loadRecursive(
        loadList: MutableList<RewardVideoLoader>,
        index: Int,
        batchList: List<RewardVideoLoader>,
        action: (videoLoader: RewardVideoLoader) -> Boolean,
        complete: () -> Unit
    ) {
        if (batchList.size <= index) {
            complete()
            return
        }
        val videoLoader = batchList[index]
        videoLoader.loadSteps(action) {
            loadList.addAll(videoLoader.drainPending())
            loadRecursive(loadList, index + 1, batchList, action, complete)
        }
    }

    /**
     * Like isCacheFull, but the given loader's own valid ads, its children and its ready loaders
     * are counted before it answers false. Returns true once requestNumber valid ads are found up
     * to and including that loader.
     */
    private fun hasEnoughCachedAfter(videoLoader: RewardVideoLoader): Boolean {
        var videoNumber = 0
        videoList.forEach {
            if (it.isLoaded && it.isCacheValid) {
                videoNumber++
                if (videoNumber >= requestNumber) {
                    return true
                }
            }
            it.getChildren().forEach {
                if (it.isLoaded && it.isCacheValid) {
                    videoNumber++
                    if (videoNumber >= requestNumber) {
                        return true
                    }
                }
            }
            it.getReadyLoaders().forEach {
                if (it.isLoaded && it.isCacheValid) {
                    videoNumber++
                    if (videoNumber >= requestNumber) {
                        return true
                    }
                }
            }

            if (videoLoader == it) {
                return false
            }
        }
        return false
    }

    /**
     * Past maxCacheNumber, child loaders are marked unloaded and ready loaders are removed;
     * top-level loaders are counted but kept. With a limit of 50, the 51st valid ad and every one
     * after it is dropped.
     */
    private fun trimCache() {
        // isClear never resets, so once the limit is passed every later valid child or ready
        // loader is dropped, in later top-level loaders too.
        var videoNumber = 0
        var isClear = false
        videoList.forEach {
            if (it.isLoaded && it.isCacheValid) {
                videoNumber++
                if (videoNumber > maxCacheNumber) {
                    isClear = true
                }
            }
            it.getChildren().forEach {
                if (it.isLoaded && it.isCacheValid) {
                    videoNumber++
                    if (videoNumber > maxCacheNumber) {
                        isClear = true
                    }
                    if (isClear) {
                        it.isLoaded = false
                    }
                }
            }
            // An explicit iterator lets ready loaders be removed while the list is walked.
            val children = it.getReadyLoaders().iterator()
            while (children.hasNext()) {
                val child = children.next()
                if (child.isLoaded && child.isCacheValid) {
                    videoNumber++
                    if (videoNumber > maxCacheNumber) {
                        isClear = true
                    }
                    if (isClear) {
                        children.remove()
                    }
                }
            }
        }
    }

    /**
     * Every 30 seconds counts valid ads in all loaders, starts a refresh when none are left and
     * posts itself again. Clearing the handler first leaves one pending check; onPause stops the
     * loop and onResume restarts it.
     */
    private fun rescheduleCleanup() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            var videoNumber = 0
            videoList.forEach {
                if (it.isLoaded && it.isCacheValid) {
                    videoNumber++
                }
                it.getChildren().forEach {
                    if (it.isLoaded && it.isCacheValid) {
                        videoNumber++
                    }
                }
                it.getReadyLoaders().forEach {
                    if (it.isLoaded && it.isCacheValid) {
                        videoNumber++
                    }
                }
            }
            if (videoNumber < 1) {
                requestRefresh()
            }
            rescheduleCleanup()

        }, 30 * 1000L)
    }

    /**
     * Walks videoList in order, and a loaded loader is offered through show(). If show() fails, or
     * the loader is not loaded, its takeNextLoader result is returned without calling show here.
     * Whatever is returned gets the listener, a before-close action that records the view and
     * reports, and an after-close action that clears currentVideo and refreshes.
     */
    fun requestNextVideo(listener: FullScreenAdListener): RewardVideoLoader? {
        var requestRefresh = false
        var isInvalid = false
        videoList.forEach {
            if (it.isLoaded) {
                VideoAdLimiter.instance.resetRevealVideoCount()
                // A loaded but expired ad is still offered; isInvalid matters only if nothing is
                // returned.
                if (!it.isCacheValid) {
                    isInvalid = true
                }
                if (it.show()) {
                    currentVideo = it
                    it.setListener(listener)
                    it.setBeforeCloseAction {
                        VideoAdLimiter.instance.recordVideo()
                        reportCacheState(it.getAdId(), force = false)
                    }
                    it.setAfterCloseAction {
                        currentVideo = null
                        requestRefresh()
                    }
                    return it
                } else {
                    requestRefresh = true
                }
            }
            val next = it.takeNextLoader()
            if (next != null) {
                VideoAdLimiter.instance.resetRevealVideoCount()

                if (!next.isCacheValid) {
                    requestRefresh = true
                }
                currentVideo = next
                next.setListener(listener)
                next.setBeforeCloseAction {
                    VideoAdLimiter.instance.recordVideo()
                    reportCacheState(next.getAdId(), force = false)
                }
                next.setAfterCloseAction {
                    currentVideo = null
                    requestRefresh()
                }
                return next
            }
        }
        // While a refresh is running, holds loading false for 20 seconds and returns null without
        // trying the spare.
        if (requesting) {
            loading = false
            Handler(Looper.getMainLooper()).postDelayed({
                loading = true
            }, 20 * 1000L)
            return null
        }
        // If a loaded ad had expired, loading stays false until the new refresh finishes or 20
        // seconds pass, whichever comes first.
        if (isInvalid) {
            loading = false
            Handler(Looper.getMainLooper()).postDelayed({
                loading = true
            }, 20 * 1000L)
            requestRefresh(false) {
                loading = true
            }
            return null
        }
        if (requestRefresh) {
            requestRefresh()
        }

        // 限制激励视频的显示
        if (!VideoAdLimiter.instance.canShowVideo()) {
            // 3 * 60 * 1_000 is 180000 ms, three minutes.
            if (System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1_000) {
                lastRefreshTime = System.currentTimeMillis()
                requestRefresh()
            }
            return null
        }
        // The spare is loaded on demand and shown at once; its close also counts a reveal video
        // with VideoAdLimiter.
        spareVideo?.let {
            currentVideo = it
            it.setListener(listener)
            it.loadAndShow()
            it.setBeforeCloseAction {
                VideoAdLimiter.instance.recordRevealVideo()
                VideoAdLimiter.instance.recordVideo()
                reportCacheState(it.getAdId(), force = false)
            }
            it.setAfterCloseAction {
                currentVideo = null
                requestRefresh()
            }
            return it
        }
        return null
    }

    private fun bindLifecycle(activity: Activity) {
        // Only a LifecycleOwner activity gets the observer, so only then do pause, resume and the
        // cleanup loop take effect.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                fun onCreate() {
                    lastPauseTime = System.currentTimeMillis()
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                fun onPause() {
                    lastPauseTime = System.currentTimeMillis()
                    handler.removeCallbacksAndMessages(null)
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume() {
                    val currentTimeMillis = System.currentTimeMillis()
                    // 30 * 60 * 1_000 is 1800000 ms; coming back after more than 30 minutes away
                    // triggers a refresh.
                    if (currentTimeMillis - lastPauseTime > 30 * 60 * 1_000L) {
                        requestRefresh()
                    }
                    rescheduleCleanup()
                }
            })
        }
    }

    /**
     * Builds loaders only when videoList is empty and start has stored an activity; otherwise it
     * only replaces params and arms the 20-second timer.
     */
    fun preloadAds(
        adIdList: List<BaseAdViewCallbacks>,
        timeOut: Long,
        params: Map<String, String>
    ) {
        this.params = params
        Handler(Looper.getMainLooper()).postDelayed({
            loading = true
        }, 20 * 1_000L)
        if (videoList.size < 1 && adIdList.isNotEmpty()) {
            activity?.let { activity ->
                videoList.clear()
                adIdList.forEach {
                    val newFd = RewardVideoLoader(activity, it.adId, it.subAdIds, timeOut)
                    videoList.add(newFd)
                }
                if (videoList.size > 1) {
                    spareVideo = videoList.removeAt(videoList.size - 1)
                }
                requestRefresh(false) {
                    loading = true
                }
            }
        }
    }

    /**
     * Sends ids of loaded top-level loaders, all ready loaders, loaded children and a loaded
     * spare, plus the requested ids. Nothing is sent when config "ad_upload_log_enable" is "0";
     * force is sent as "1" or null.
     */
    private fun reportCacheState(
        lastAdId: String?, requestList: List<RewardVideoLoader>? = null, force: Boolean = false
    ) {
        if (AdConfig.instance.getConfigValue("ad_upload_log_enable") == "0") return
        val stringBuffer = StringBuffer()
        videoList.forEach {
            if (it.isLoaded) {
                stringBuffer.append(it.getAdId())
                stringBuffer.append(",")
            }
            it.getReadyLoaders().forEach {
                stringBuffer.append(it.getAdId())
                stringBuffer.append(",")
            }
            it.getChildren().forEach {
                if (it.isLoaded) {
                    stringBuffer.append(it.getAdId())
                    stringBuffer.append(",")
                }
            }
        }
        spareVideo?.let {
            if (it.isLoaded) {
                stringBuffer.append(it.getAdId())
                stringBuffer.append(",")
            }
        }
        val requestBuffer = StringBuffer()
        requestList?.forEach {
            requestBuffer.append(it.getAdId())
            requestBuffer.append(",")
        }
        val adIds = stringBuffer.toString()
        val requestAdIds = requestBuffer.toString()

        // Drops the trailing comma, so "a,b," becomes "a,b"; an empty buffer stays "".
        val cacheIds = if (adIds.isBlank()) {
            ""
        } else {
            adIds.substring(0, adIds.length - 1)
        }

        val requestIds =
            if (requestAdIds.isBlank()) "" else requestAdIds.substring(0, requestAdIds.length - 1)
        HostManager.createService(ReportApi::class.java).reportStat(
            lastAdId, cacheIds, requestIds, if (force) "1" else null,
            SkinManager.instance.getContext().packageName
        ).enqueue(null)
    }
}

/*
 * Routes ad load requests by strategy: answer from the cache only, always start a background task,
 * or answer cache hits at once and start a task for the misses. Tasks started for an AdContainer
 * are kept in a list per container, so cancelAll can clear their observers and drop them together.
 * Tasks started without a container are keyed by their listener, and a newer request for the same
 * listener replaces the older entry. Each AdLoadTask gets a method reference back into the map
 * that holds it, and all tasks run on AdExecutors.INSTANCE.
 */
package com.dratetia.support.ad.callback

import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.data.AdData
import com.dratetia.support.ad.data.AdDataCache
import com.dratetia.support.ad.utils.AdExecutors
import com.dratetia.support.ad.view.AdContainer
import java.util.concurrent.ConcurrentHashMap

object AdLoadManager {
    /**
     * Per-container task lists; removeTask takes single tasks out, and cancelAll drops a
     * container's whole list.
     */
    private val containerTasks = ConcurrentHashMap<AdContainer, MutableList<AdLoadTask>>()
    /**
     * Holds the newest loadExternal task for each listener.
     */
    private val observerTasks = ConcurrentHashMap<AdLoadListener, AdLoadTask>()

    /**
     * 添加一个容器任务
     * @param skipCache [Boolean] 是否跳过缓存
     */
    private fun addContainerTask(ids: Array<String>,
                                 separateId: Boolean,
                                 skipCache: Boolean,
                                 adContainer: AdContainer,
                                 observer: AdLoadListener) {
        // The task is handed removeTask, which searches every container's list because the task
        // does not carry its container.
        val task = AdLoadTask(ids, separateId, skipCache, observer,
                              ::removeTask)

        if (containerTasks.containsKey(adContainer)) {
            containerTasks[adContainer]?.add(task)
        } else {
            containerTasks[adContainer] = mutableListOf(task)
        }
        // The task is registered before it is executed, so a removal callback from the task finds
        // it in the list.
        AdExecutors.INSTANCE.execute(task)
    }

    /**
     * 添加一个外部调用任务
     * 同一个observer只保留最新的任务
     */
    private fun loadExternal(ids: Array<String>, observer: AdLoadListener, separateId: Boolean, skipCache: Boolean) {
        val task = AdLoadTask(ids, separateId, skipCache, observer,
                              ::removeExternalTask)
        // Only the older task's map entry is dropped; nothing is called on the task itself.
        observerTasks[observer]?.let { removeExternalTask(it) }
        observerTasks[observer] = task
        AdExecutors.INSTANCE.execute(task)
    }

    /**
     * 先回调缓存中命中的 有未命中的则加载全部ids
     */
    private fun checkCache(ids: Array<String>, observer: AdLoadListener, separateId: Boolean, skipCache: Boolean) {
        val cacheResults = mutableListOf<AdData>()
        val failedIds = mutableListOf<String>()
        // Splits the ids into cache hits and misses; with ids [a, b, c] and only a cached, the
        // observer gets [a] now and a task loads [b, c].
        ids.forEach {
            AdDataCache.INSTANCE.getAd(it)?.let { ad ->
                cacheResults.add(ad)
            } ?: failedIds.add(it)
        }

        // 如果有命中的 部分结果
        if (cacheResults.isNotEmpty()) {
            // The listener can get this success callback and later a second callback from the task
            // for the misses.
            observer.onLoadSuccessful(cacheResults)
        }
        if (failedIds.isNotEmpty()) {
            loadExternal(failedIds.toTypedArray(), observer, separateId, skipCache)
        }
    }

    /**
     * 缓存有就返回 没有就回调失败 不再加载
     */
    private fun checkCacheOnly(ids: Array<String>, observer: AdLoadListener) {
        val cacheResults = mutableListOf<AdData>()
        val failedIds = mutableListOf<String>()
        ids.forEach {
            AdDataCache.INSTANCE.getAd(it)?.let { ad ->
                cacheResults.add(ad)
            } ?: failedIds.add(it)
        }

        if (cacheResults.isNotEmpty()) {
            observer.onLoadSuccessful(cacheResults)
        }
        if (failedIds.isNotEmpty()) {
            // All misses are reported in one onLoadFailed call, with no load attempted.
            observer.onLoadFailed(failedIds.toTypedArray(), "not hit cache", null)
        }
    }

    /**
     * Same split as checkCache, but misses become a task tied to the container, so cancelAll can
     * reach it.
     */
    private fun loadContentWithContainer(ids: Array<String>,
                                         separateId: Boolean,
                                         skipCache: Boolean,
                                         adContainer: AdContainer,
                                         observer: AdLoadListener) {
        val cacheResults = mutableListOf<AdData>()
        val failedIds = mutableListOf<String>()
        ids.forEach {
            AdDataCache.INSTANCE.getAd(it)?.let { ad ->
                cacheResults.add(ad)
            } ?: failedIds.add(it)
        }

        // 如果有命中的 部分结果
        if (cacheResults.isNotEmpty()) {
            observer.onLoadSuccessful(cacheResults)
        }
        if (failedIds.isNotEmpty()) {
            addContainerTask(failedIds.toTypedArray(), separateId, skipCache, adContainer, observer)
        }
    }

    private fun removeExternalTask(task: AdLoadTask) {
        task.observer?.let {
            // Two-argument remove only deletes the entry while it still maps to this task, so an
            // older task finishing late cannot evict a newer one for the same listener.
            observerTasks.remove(it, task)
        }
    }

    private fun removeTask(task: AdLoadTask) {
        containerTasks.values.forEach {
            it.remove(task)
        }
    }

    fun load(ids: Array<String>,
             strategy: LoadStrategy,
             separateId: Boolean,
             skipCache: Boolean,
             adContainer: AdContainer,
             observer: AdLoadListener) {
        // 如果缓存中有 则依次"回调" 然后记录ids 否则就添加一个任务
        when (strategy) {
            // RESULT_EMPTY never loads, RESULT_FAILED always loads every id without a cache lookup
            // here, and RESULT_SUCCESSFUL loads only the ids the cache misses.
            LoadStrategy.RESULT_EMPTY -> {
                checkCacheOnly(ids, observer)
            }
            LoadStrategy.RESULT_FAILED -> {
                addContainerTask(ids, separateId, skipCache, adContainer, observer)
            }
            LoadStrategy.RESULT_SUCCESSFUL -> {
                loadContentWithContainer(ids, separateId, skipCache, adContainer, observer)
            }
        }
    }

    fun loadWithSwitch(ids: Array<String>,
                       switch: LoadStrategy,
                       skipCache: Boolean,
                       observer: AdLoadListener) {
        // With every ad filtered, the listener gets onLoadEmpty unless skipCache is set.
        if (AdManager.config.filterAllAd() && !skipCache) {
            observer.onLoadEmpty()
            return
        }

        when (switch) {
            LoadStrategy.RESULT_EMPTY -> {
                checkCacheOnly(ids, observer)
            }
            LoadStrategy.RESULT_FAILED -> {
                loadExternal(ids, observer, false, skipCache)
            }
            LoadStrategy.RESULT_SUCCESSFUL -> {
                checkCache(ids, observer, false, skipCache)
            }
        }
    }

    /**
     * 清除容器下所有任务的回调并移除这些任务
     */
    fun cancelAll(adContainer: AdContainer) {
        try {
            if (containerTasks.containsKey(adContainer)) {
                // Each task's observer is cleared before the list is removed; the tasks are not
                // stopped here, and any exception is swallowed.
                val iterator = containerTasks[adContainer]?.listIterator()
                while (iterator?.hasNext() == true) {
                    iterator.next().clearObserver()
                }
            }
            containerTasks.remove(adContainer)
        } catch (ignore: Exception) {
        }
    }
}

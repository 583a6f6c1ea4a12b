package cn.branonex.adstatistic.scheduler

import cn.branonex.adstatistic.model.AdDataModel
import cn.branonex.adstatistic.upload.AdStatisticUploader
import cn.branonex.adstatistic.utils.CakeStore
import com.google.gson.Gson

/**
 * Runs the uploads (at start and on each refresh) and keeps the key to ad id map read from the
 * stored ad config.
 */
object StatisticScheduler {
    private val gson = Gson()

    @Volatile
    private var adIds: Map<String, String> = emptyMap()

    fun start() {
        schedule()
        refresh()
    }

    fun refresh() {
        AdStatisticUploader.upload()
    }

    /**
     * Reads the stored ad config again; the uploader calls it after storing new ad data.
     */
    fun schedule() {
        adIds = gson.fromJson(CakeStore.adConfig, AdDataModel::class.java)?.allConfig ?: emptyMap()
    }

    /**
     * The ad id for an ad key, "" when the config has none.
     */
    fun getAdId(key: String): String {
        return adIds[key] ?: ""
    }
}

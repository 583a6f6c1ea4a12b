package cn.branonex.adstatistic.utils

import android.content.Context
import android.content.SharedPreferences
import cn.branonex.adstatistic.AdStatistic

/**
 * Keeps the cake the tracking server hands out and the ad config (the last ad data it returned,
 * or the default one) in SharedPreferences.
 */
object CakeStore {
    private const val PREFS = "ad_statistic"
    private const val KEY_CAKE = "cake"
    private const val KEY_AD_CONFIG = "ad_config"

    var adConfig: String?
        get() = prefs(AdStatistic.INSTANCE.application).getString(KEY_AD_CONFIG, null)
        set(value) = prefs(AdStatistic.INSTANCE.application).edit().putString(KEY_AD_CONFIG, value).apply()

    fun getCake(context: Context): String {
        return prefs(context).getString(KEY_CAKE, null) ?: ""
    }

    fun saveCake(context: Context, cake: String) {
        prefs(context).edit().putString(KEY_CAKE, cake).apply()
    }

    /**
     * The ad data returned by an upload becomes the stored ad config.
     */
    fun saveEventJson(json: String) {
        adConfig = json
    }

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}

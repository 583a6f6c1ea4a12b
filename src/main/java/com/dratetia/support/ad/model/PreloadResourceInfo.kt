/*
 * Describes one preloadable resource; Gson reads the JSON keys ttl and zoneids into expiredTime
 * and zoneIds, while other fields keep their own names.
 */
package com.dratetia.support.ad.model

import com.google.gson.annotations.SerializedName

data class PreloadResourceInfo(
    val key: String? = null,
    val resourceURL: String? = null,
    val lazy: Int? = null,
    @SerializedName("ttl") val expiredTime: Long? = null,

    @SerializedName("zoneids") val zoneIds: List<String>? = null,
    val md5: String? = null,
    val fileType: Int? = null
) {
    /**
     * The printed label is PreLoadInfo, not the class name.
     */
    override fun toString(): String {
        return "PreLoadInfo(key=$key, resourceURL=$resourceURL, lazy=$lazy, expiredTime=$expiredTime, zoneIds=$zoneIds, md5=$md5, fileType=$fileType)"
    }
}

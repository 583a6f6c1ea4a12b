/*
 * Gson maps the JSON keys clickid and dstlink onto a nullable click id and download URL.
 */
package com.dratetia.support.ad.model

import com.google.gson.annotations.SerializedName

data class GdtOpenUrlData(
    @SerializedName("clickid") val clickId: String?,
    @SerializedName("dstlink") val downloadUrl: String?
) {
    override fun toString(): String {
        return "GDTOpenUrlData(clickId=$clickId, downloadUrl=$downloadUrl)"
    }
}

/*
 * Groups a nullable list of preload resource entries with an optional cookie string.
 */
package com.dratetia.support.ad.model

data class PreloadConfig(
    val preload: List<PreloadResourceInfo>? = null,
    val cookie: String? = null
) {
    override fun toString(): String {
        return "OOB(preload=$preload, cookie=$cookie)"
    }
}

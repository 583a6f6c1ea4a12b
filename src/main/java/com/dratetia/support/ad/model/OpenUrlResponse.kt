package com.dratetia.support.ad.model

/** The answer of a GDT click URL: ret 0 with the click id and the download link. */
data class OpenUrlResponse(val ret: Int = 0, val data: GdtOpenUrlData? = null)

/*
 * Sends one GET, OkHttp's default method, to a report URL and discards the response. URLs that
 * AdRequestParams treats as its own get the common parameters appended. The User-Agent header is
 * the one given, or the system user agent when that is null or empty. Every exception is
 * swallowed, and only "unexpected url" errors are tracked.
 */
package com.dratetia.support.ad.network

import app.analytics.EventTracker
import com.dratetia.support.ad.AdManager
import com.dratetia.support.ad.utils.AdRequestParams
import com.dratetia.support.clutils.utils.IoUtils
import com.dratetia.support.clutils.utils.SystemUtils
import okhttp3.Request
import java.util.HashMap
import kotlin.math.min

class ReportUrlTask(private val url: String, private val userAgent: String? = null) : Runnable {
    override fun run() {
        if (url.isBlank()) {
            return
        }
        try {
            if (url.isNotBlank()) {
                val urlStr = when {
                    AdRequestParams.isOwnedUrl(url) -> AdRequestParams.appendCommonParams(url)
                    else -> url
                }
                val request = Request.Builder().url(urlStr)
                    .addHeader("User-Agent", when {
                        userAgent.isNullOrEmpty() -> SystemUtils.getSystemUserAgent(AdManager.config.application)
                        else -> userAgent
                    })
                    .addHeader("connection", "close")
                    .build()
                // The body is never read. closeQuietly releases the response so the connection is
                // freed.
                IoUtils.closeQuietly(AdApiClient.instance.okHttpClient.newCall(request).execute())
            }
        } catch (e: Exception) {
            // Track malformed report URLs by their first 20 characters.
            e.message?.let { msg ->
                if (msg.contains("unexpected url")) {
                    val extra = HashMap<String, Double>()
                    extra[url.substring(0, min(url.length, 20))] = 1.0
                    EventTracker.trackEvent(AdManager.config.application, "clmsg_report_error_url", extra)
                }
            }
        }
    }
}

package com.dratetia.support.ad.utils

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import com.dratetia.support.ad.AdManager
import com.dratetia.support.clutils.utils.SystemUtils
import com.dratetia.support.clutils.utils.DeviceUuidFactory
import com.dratetia.support.clutils.utils.NetworkUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale

/**
 * 广告参数装配器
 *
 * 职责：
 * 1. 构建广告请求 URL 必需参数（广告公共参数 + 每次动态获取的参数）
 * 2. 为自有域名的 URL 追加公共参数（token、_cityCode、app、os、sdkExt 等）
 * 3. replacePlaceholders 支持形如 {{key}} 的占位符替换
 *
 * 公共参数在首次使用时惰性初始化并缓存，易变化的部分（gx3、nt、gd_citycode 等）每次调用时动态获取。
 */
internal object AdRequestParams {

    private val gson = Gson()

    private val directHosts = arrayOf(
        ""
    )

    /** 按位取反后 Base64 编码 */
    private fun encodeParam(raw: String): String {
        val bytes = raw.toByteArray(Charsets.UTF_8)
        // Each byte is flipped with inv(); for example 0x41 becomes 0xBE. Applying inv() twice to
        // the decoded bytes gives back the UTF-8 input.
        val inverted = ByteArray(bytes.size) { (bytes[it].toInt().inv()).toByte() }
        // Base64.DEFAULT wraps lines and ends with a newline, so the value carries line breaks
        // until URL-encoded.
        return Base64.encodeToString(inverted, Base64.DEFAULT)
    }

    /** 小米设备的设备校验 token，首次使用时读取一次 */
    private val miToken: String? by lazy {
        // Any failure in the provider call or JSON parse leaves this null, so "miToken" is simply
        // absent from both maps.
        var miToken: String? = null
        if (Build.MANUFACTURER == "Xiaomi") {
            val contentResolver = AdManager.config.application.contentResolver
            try {
                miToken =
                    contentResolver.acquireContentProviderClient(Uri.parse("content://com.miui.analytics.server.AnalyticsProvider"))
                        ?.call("getDeviceValidationToken", "", Bundle())?.getString("device_token_json")?.let { json ->
                            JSONObject(
                                json
                            ).optString("token", null)
                        }
            } catch (e: Exception) {
            }
        }
        miToken
    }

    /**
     * 相对稳定的公共参数，应用生命周期内首次使用时构建一次
     */
    private val commonParams: Map<String, String> by lazy {
        // Cached for the process lifetime; changes in these values after first use are not picked
        // up.
        mutableMapOf<String, String>().apply {
            put("appVersion", SystemUtils.getVersionName(AdManager.config.application))
            put("appChannel", SystemUtils.getChannel(AdManager.config.application))
            put("openUDID", DeviceUuidFactory.getInstance(AdManager.config.application).deviceUuid.toString())
            put("systemVersion", ParamSanitizer.clean(Build.VERSION.RELEASE))
            put("model", ParamSanitizer.clean(Build.MODEL))
            SystemUtils.getMac(AdManager.config.application)?.let { put("gx4", encodeParam(it)) }
            SystemUtils.getImei(AdManager.config.application)?.let { put("gx5", encodeParam(it)) }
            miToken?.let { put("miToken", it) }
        }
    }

    private val adCommonParams: Map<String, String> by lazy {
        mutableMapOf<String, String>().apply {
            SystemUtils.getScreenSize(AdManager.config.application).let { size ->
                put("width", size.first.toString())
                put("height", size.second.toString())
            }
            put("bundle", AdManager.config.application.packageName)
            val carrier = NetworkUtils.getCarrier(AdManager.config.application)
            // An absent carrier gives an empty "ct" value rather than dropping the key.
            put("ct", carrier?.get(0) ?: "")
            put("density", AdManager.config.application.resources.displayMetrics.densityDpi.toString())
            put("isSupportDeeplink", "1")
            SystemUtils.getMac(AdManager.config.application)?.let { put("gx4", encodeParam(it)) }
            SystemUtils.getImei(AdManager.config.application)?.let { put("gx5", encodeParam(it)) }
            try {
                // If encoding fails, "brand" is left out rather than sent raw.
                put("brand", URLEncoder.encode(Build.BRAND, "UTF-8"))
            } catch (e: Exception) {
            }
            try {
                put(
                    "adid",
                    Settings.Secure.getString(AdManager.config.application.contentResolver, Settings.Secure.ANDROID_ID)
                )
            } catch (e: Exception) {
            }
            miToken?.let { put("miToken", it) }
        }
    }

    private fun buildQuery(map: Map<String, String>, charset: String): String {
        val sb = StringBuilder()
        try {
            // Any encoding failure stops the loop and returns the pairs built so far.
            for ((key, value) in map) {
                val encodedKey = URLEncoder.encode(key, charset)
                val encodedValue = URLEncoder.encode(value, charset)
                if (sb.isNotEmpty()) sb.append("&")
                sb.append(encodedKey).append("=").append(encodedValue)
            }
        } catch (e: Exception) {
        }
        return sb.toString()
    }

    private fun buildSdkExt(): String {
        return gson.toJson(JsonObject().also { o ->
            o.addProperty("game_uid", AdManager.config.userId())
        })
    }

    private fun buildCommonQuery(): String {
        val params = mutableMapOf<String, String>()
        params.putAll(commonParams)
        // These keys are set after putAll, so they override any key of the same name from
        // commonParams.
        params["app"] = AdManager.config.appName
        // A null token is sent as an empty value so the key is always present.
        params["token"] = AdManager.config.token() ?: ""
        params["_cityCode"] = AdManager.config.cityCode()
        params["os"] = "Android"
        // Rebuilt on each call so the current game uid is used.
        params["sdkExt"] = buildSdkExt()
        return buildQuery(params, "utf-8")
    }

    /**
     * 判断 URL 是否指向自有域名（子域名或域名本身）
     */
    private fun isOwnedHost(uri: Uri): Boolean {
        val host = uri.host ?: return false
        // Suffix checks need the leading dot, so "evilportal-one.example" does not match while
        // "m.portal-one.example" does.
        return host.lowercase(Locale.getDefault()).let { it.endsWith(".portal-one.example") || it.endsWith(".portal-two.example") || it.endsWith(".portal-three.example") } ||
                host.equals("portal-one.example", ignoreCase = true) ||
                host.equals("portal-two.example", ignoreCase = true) ||
                host.equals("portal-three.example", ignoreCase = true)
    }

    /**
     * 为 URL 追加公共查询参数（公共参数及 token、_cityCode、app、os、sdkExt）。
     *
     *  - 仅追加到自有域名的 URL
     *  - URL 含 fragment（#xxx）时将参数插入到 fragment 之前
     *  - 已有 query 时追加 &，无 query 时追加 ?
     */
    fun appendCommonParams(url: String): String {
        if (url.isBlank()) return url
        val uri = Uri.parse(url)
        val host = uri.host
        if (host.isNullOrBlank()) return url
        for (direct in directHosts) {
            // A host matching an entry is returned in place of the whole URL, not the URL itself.
            if (direct == host) return direct
        }
        if (!isOwnedHost(uri)) return url

        val fragment = uri.fragment
        val builder = if (!fragment.isNullOrBlank()) {
            // Removing "#fragment" first keeps the appended query ahead of the fragment, so it
            // stays part of the query; the "?" test below still reads the original url.
            StringBuilder(url.replace("#$fragment", ""))
        } else {
            StringBuilder(url)
        }
        builder.append(if (url.contains("?")) "&" else "?")
        builder.append(buildCommonQuery())
        if (!fragment.isNullOrBlank()) {
            builder.append("#$fragment")
        }
        return builder.toString()
    }

    /**
     * 构建广告请求 URL 的完整参数 Map。
     *
     * 广告公共部分（width、height、bundle、ct、density 等）惰性缓存，应用生命周期内不变；
     * 其余部分（nt、gx3、gd_citycode、gx1、gx2、cookie、sdkExt）每次动态获取。
     */
    fun buildRequestParams(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // The cached part goes in first; the keys set below are per call and override it.
        map.putAll(adCommonParams)
        // Network types not listed, including no network, map to "0".
        val nt = when (NetworkUtils.getNetType(AdManager.config.application)) {
            "WiFi" -> "1"
            "2G" -> "2"
            "3G" -> "3"
            "4G" -> "4"
            else -> "0"
        }
        map["nt"] = nt
        // An empty or null SSID leaves "gx3" out.
        SystemUtils.getSsid(AdManager.config.application)
            .takeIf { !it.isNullOrEmpty() }
            ?.let { map["gx3"] = encodeParam(it) }
        map["gd_citycode"] = AdManager.config.cityCode()
        AdManager.config.latitude()?.let { map["gx1"] = encodeParam(it) }
        AdManager.config.longitude()?.let { map["gx2"] = encodeParam(it) }
        map["cookie"] = AdPreferences.INSTANCE.cookie
        map["sdkExt"] = buildSdkExt()
        return map
    }

    /**
     * 替换占位符
     *
     * 示例：传入 "{{", "}}"，将 original 中的 {{key}} 替换为对应的参数值
     *
     * @param placeHolderHead 占位符的前缀
     * @param placeHolderTail 占位符的尾缀
     * @param keyMap          占位符 key 与填充内容的映射
     * @param original        待替换的原始字符串
     * @return 替换后的字符串；前缀或尾缀为 null 时返回原始字符串
     */
    fun replacePlaceholders(
        placeHolderHead: String?,
        placeHolderTail: String?,
        keyMap: Map<String, String>,
        original: String
    ): String {
        if (placeHolderHead == null || placeHolderTail == null) return original
        var result = original
        for ((key, value) in keyMap) {
            // Keys are replaced in map iteration order, so a value holding another placeholder may
            // be replaced again by a later key.
            result = result.replace(placeHolderHead + key + placeHolderTail, value)
        }
        return result
    }

    fun isOwnedUrl(url: String): Boolean {
        // Blank input is rejected before parsing; a URL without a host is not owned.
        if (url.isBlank()) return false
        val uri = Uri.parse(url)
        return isOwnedHost(uri)
    }
}

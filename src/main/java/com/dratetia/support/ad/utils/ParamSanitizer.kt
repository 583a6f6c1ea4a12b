package com.dratetia.support.ad.utils

import java.util.regex.Pattern

/**
 * 清理 URL 参数中的危险字符
 */
object ParamSanitizer {
    // 危险字符：'#'、'%'、'&'、'+'、'='、'?' 以及空白字符，出现在参数值中会破坏 URL
    private val dangerCharPattern = Pattern.compile("[#%&+=?\\s]")

    /**
     * 移除危险字符并去掉首尾空白，空字符串原样返回
     */
    fun clean(str: String): String {
        // The empty check only skips the regex; the result of an empty string is unchanged either
        // way.
        if (str.isEmpty()) return str
        return dangerCharPattern.matcher(str).replaceAll("").trim()
    }
}

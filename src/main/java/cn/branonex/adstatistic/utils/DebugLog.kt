package cn.branonex.adstatistic.utils

import com.dratetia.support.clutils.utils.LogUtils

object DebugLog {

    fun log(msg: String) {
        LogUtils.d(msg)
    }
}

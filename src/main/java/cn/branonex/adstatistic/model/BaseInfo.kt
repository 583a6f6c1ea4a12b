package cn.branonex.adstatistic.model

class BaseInfo(
        val version: String?,
        val net: String?,
        val model: String?,
        val screen: String?,
        val appKey: String?,
        val appSecret: String?,
        val productId: String?)

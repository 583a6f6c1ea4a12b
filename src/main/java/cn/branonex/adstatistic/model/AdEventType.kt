package cn.branonex.adstatistic.model

enum class AdEventType(val value: String) {
    Startup("startup")
}

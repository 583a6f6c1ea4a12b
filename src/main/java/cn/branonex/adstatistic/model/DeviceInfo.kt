package cn.branonex.adstatistic.model

class DeviceInfo(
        val os: String?,
        val mac: String?,
        val oaid: String?,
        val imei: String?,
        val deviceId: String?,
        val wifiMac: String?,
        val androidId: String?)

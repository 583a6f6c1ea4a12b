/*
 * Uploads the locally stored ad events to a tracking endpoint when consent allows. upload runs on
 * a background pool: it builds a SubmitDataModel through the fill helpers, serializes it with the
 * shared Gson, gzips the JSON and posts it to a signed URL. A token kept in CakeStore goes both
 * ways: it is sent as a request header when present, and a non-blank value from the response
 * header replaces it. On a success code the sent rows are removed from AdEventDb, and any returned
 * ad configuration is stored and scheduled through sendAdData.
 */
package cn.branonex.adstatistic.upload

import android.os.AsyncTask
import android.provider.Settings
import android.text.TextUtils
import cn.branonex.adstatistic.AdStatistic.INSTANCE as AdStatistic
import cn.branonex.adstatistic.scheduler.StatisticScheduler
import cn.branonex.adstatistic.storage.AdEventDb
import cn.branonex.adstatistic.model.AdDataModel
import cn.branonex.adstatistic.model.AdEventType
import cn.branonex.adstatistic.model.AnalyticsEvent
import cn.branonex.adstatistic.model.AppInfo
import cn.branonex.adstatistic.model.BaseInfo
import cn.branonex.adstatistic.model.DeviceInfo
import cn.branonex.adstatistic.model.ResultDataModel
import cn.branonex.adstatistic.model.SubmitDataModel
import cn.branonex.adstatistic.utils.AdHttpRequest
import cn.branonex.adstatistic.utils.CakeStore
import cn.branonex.adstatistic.utils.DebugLog
import cn.branonex.adstatistic.utils.DeviceInfo2
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPOutputStream

/**
 * 广告信息上传器（异步提交数据）
 */
object AdStatisticUploader {
    /**
     * One lazily created Gson serves both the request body and the parsing of responses.
     */
    private val gson by lazy { Gson() }

    /**
     * The sign is a hash of the uncompressed JSON plus a fixed suffix, so it must be computed from
     * the same string that is gzipped and sent; the debug flag picks the test or production host.
     */
    private fun buildUploadUrl(jsonBody: String): String {
        val sign = com.dratetia.support.clutils.utils.HashUtils.hashString("${jsonBody}YOUR_SIGN_SALT")
        val host = if (AdStatistic.isDebug) {
            "http://track-test.example"
        } else {
            "https://track.example"
        }
        return com.dratetia.support.host.StandInSetting.route("$host/track/event?sign=$sign&appChannel=${AdStatistic.getConfig().getAppChannel()}")
    }

    /**
     * Each fill helper sets exactly one field of submitData from the global config or device
     * helpers, so their order in upload does not matter.
     */
    private fun fillApp(submitData: SubmitDataModel) {
        submitData.app = AppInfo(DeviceInfo2.getPackageName(AdStatistic.getConfig().getApplication()))
    }

    private fun fillBase(submitData: SubmitDataModel) {
        val version = DeviceInfo2.getVersionName(AdStatistic.getConfig().getApplication().getApplicationContext())
        val net = if (com.dratetia.support.clutils.utils.NetworkUtils.isWifi(AdStatistic.getConfig().getApplication().getApplicationContext())) "wifi" else "cell"
        val model = DeviceInfo2.getDeviceModel()
        val screen = DeviceInfo2.getScreenResolution()
        val appKey = AdStatistic.getConfig().getAppKey()
        val appSecret = AdStatistic.getConfig().getAppSecret()
        val productId = AdStatistic.getConfig().getProductId()

        submitData.base = BaseInfo(version, net, model, screen, appKey, appSecret, productId)
    }

    private fun fillPlan(submitData: SubmitDataModel) {
        submitData.plan = AdStatistic.getConfig().getAppChannel()
    }

    private fun fillEvent(submitData: SubmitDataModel) {
        val db = AdEventDb.getInstance(AdStatistic.getConfig().getApplication())
        submitData.event = db.getAll()
    }

    private fun fillDevice(submitData: SubmitDataModel) {
        // ANDROID_ID is read inside a try so a failing lookup leaves it as an empty string instead
        // of aborting the upload.
        var androidId = ""
        try {
            androidId = Settings.Secure.getString(AdStatistic.getConfig().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
        }

        val mac = com.dratetia.support.clutils.utils.SystemUtils.getMac(AdStatistic.getConfig().getApplication())
        val imei = com.dratetia.support.clutils.utils.SystemUtils.getImei(AdStatistic.getConfig().getApplication())
        val deviceId = com.dratetia.support.clutils.utils.DeviceUuidFactory.getInstance(AdStatistic.getConfig().getApplication()).getDeviceUuid().toString()
        val wifiMac = com.dratetia.support.clutils.utils.SystemUtils.getWifiMac(AdStatistic.getConfig().getApplication())

        submitData.device = DeviceInfo(
                "Android",
                mac,
                null,
                imei,
                deviceId,
                wifiMac,
                androidId)
    }

    private fun fillInviteId(submitData: SubmitDataModel) {
        submitData.inviteId = AdStatistic.getChannel()
    }

    /**
     * Returns without side effects when data is null or allConfig is null or empty; otherwise the
     * whole model is saved as JSON, the scheduler is started and the optional user-info callback
     * runs.
     */
    private fun sendAdData(data: AdDataModel?) {
        if (data?.allConfig.isNullOrEmpty()) {
            return
        }
        val json = gson.toJson(data)
        CakeStore.saveEventJson(json)
        StatisticScheduler.schedule()
        AdStatistic.userInfoProvider?.invoke()
    }

    fun upload() {
        // Only an explicit false from the consent provider stops the upload; the check runs before
        // any background work is queued.
        if (AdStatistic.getConsentProvider()() == false) {
            return
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            try {
                val db = AdEventDb.getInstance(AdStatistic.getApplication())
                // An empty table ends the task before any payload or request is built.
                if (db.count() <= 0) {
                    return@execute
                }
                val cake = CakeStore.getCake(AdStatistic.getApplication())
                val submitData = SubmitDataModel()
                fillApp(submitData)
                fillBase(submitData)
                fillPlan(submitData)
                fillDevice(submitData)
                fillEvent(submitData)
                // The count is taken before the synthetic startup event is appended, so the later
                // clear(stored) removes only rows that came from the database.
                val stored = submitData.event?.size ?: 0
                fillInviteId(submitData)

                // If event is null, the safe call skips this and the startup event is not added.
                if (cake.isBlank()) {
                    // 如果拿不到 cake，强制加上 startup 事件（用调用时间的时间戳）
                    submitData.event?.add(AnalyticsEvent(AdEventType.Startup.value, null, System.currentTimeMillis().toString()))
                }

                val json = gson.toJson(submitData)
                DebugLog.log("当前提交>>$json")

                val utfJson = json.toByteArray(Charset.forName("utf-8"))
                val contentLength = utfJson.size
                // The buffer starts at the uncompressed size, e.g. 2,000 bytes for a 2,000-byte
                // JSON, and grows only if the gzip output is larger.
                val out = ByteArrayOutputStream(contentLength)
                val gzip = GZIPOutputStream(out)
                gzip.write(utfJson)
                gzip.flush()
                // finish writes the gzip trailer and close runs before toByteArray, so out holds a
                // complete stream.
                gzip.finish()
                gzip.close()

                val gzipData = out.toByteArray()
                val request = AdHttpRequest.post(buildUploadUrl(json))
                request.setContentType("application/octet-stream")
                request.setConnectTimeout(30000)
                request.setReadTimeout(30000)
                if (!cake.isBlank()) {
                    request.setHeader("CL-Cake", cake)
                }
                request.send(gzipData)
                val result = request.body()
                // A blank or missing response header keeps the previously stored token.
                val resultCake = request.getHeader("X-CL-Cake")
                if (!resultCake.isNullOrBlank()) {
                    CakeStore.saveCake(AdStatistic.getApplication(), resultCake)
                }
                DebugLog.log("请求结果>>$result")
                if (!TextUtils.isEmpty(result)) {
                    val resultData = gson.fromJson(result, ResultDataModel::class.java)
                    // Only code 0 counts as success; any other code, an unparseable body or an
                    // empty body leaves every stored event in place for a later call.
                    if (resultData?.code == 0) {
                        // Only the sent rows go; events added since getAll stay for the next upload.
                        AdEventDb.getInstance(AdStatistic.getApplication()).clear(stored)
                        sendAdData(resultData.data)
                    }
                }

                out.close()
            } catch (e: Exception) {
                DebugLog.log("Exception>>${e.message}")
            }
        }
    }
}

package cn.branonex.adstatistic.model

/**
 * The body of one upload to track/event.
 */
class SubmitDataModel {
    var app: AppInfo? = null
    var base: BaseInfo? = null
    var plan: String? = null
    var device: DeviceInfo? = null
    var event: MutableList<AnalyticsEvent>? = null
    var inviteId: String? = null
}

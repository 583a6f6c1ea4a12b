package cn.branonex.adstatistic.model

/**
 * One row of event_log: the event type, the ad position (null for app events) and the time.
 */
class AnalyticsEvent(val type: String?, val posId: String?, val createTime: String?)

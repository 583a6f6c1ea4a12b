package cn.branonex.adstatistic.model

/**
 * One row of event_action: the action key and its time.
 */
class AnalyticsAction(val name: String?, val ctime: String?)

package cn.branonex.adstatistic.model

/**
 * The answer of track/event; code 0 is success.
 */
class ResultDataModel(val code: Int, val data: AdDataModel?)

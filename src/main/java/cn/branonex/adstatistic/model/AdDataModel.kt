package cn.branonex.adstatistic.model

/**
 * The ad config: allConfig maps each ad key to its ad id.
 */
class AdDataModel(val allConfig: Map<String, String>?)

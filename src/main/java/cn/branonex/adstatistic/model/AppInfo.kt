package cn.branonex.adstatistic.model

class AppInfo(val packageName: String?)

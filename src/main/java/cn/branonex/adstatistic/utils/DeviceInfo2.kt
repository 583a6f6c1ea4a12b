/*
 * Reads device and app facts: the real screen size through the application's WindowManager, the
 * model from Build, and the package name and version name from a PackageManager lookup of the
 * given context's own package.
 */
package cn.branonex.adstatistic.utils

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import cn.branonex.adstatistic.AdStatistic.INSTANCE as AdStatistic

object DeviceInfo2 {

    fun getScreenResolution(): String {
        val wm = AdStatistic.application.getSystemService(
            Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        val widthPixels = metrics.widthPixels.toString()
        val heightPixels = metrics.heightPixels.toString()
        // Height comes first, so a 1080-wide, 2340-tall display yields "2340*1080".
        return "$heightPixels*$widthPixels"
    }

    @Synchronized
    fun getPackageName(context: Context): String? {
        return try {
            val pi = context.packageManager
                .getPackageInfo(context.packageName, 0)
            pi.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        return try {
            val pi = context.packageManager
                .getPackageInfo(context.packageName, 0)
            pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}

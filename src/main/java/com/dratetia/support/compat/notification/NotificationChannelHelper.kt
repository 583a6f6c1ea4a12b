/*
 * Supplies the fixed notification channel id for downloads, and creates that channel with low
 * importance on API 26 and later if it does not exist yet.
 */
package com.dratetia.support.compat.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.dratetia.support.compat.R

object NotificationChannelHelper {

  private fun getNotificationManager(context: Context): NotificationManager {
    return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  }

  /**
   * create higher version download channel
   *
   * @return id
   */
  @TargetApi(26)
  fun ensureDownloadChannel(context: Context): String {
    val id = "DownloadChannel"
    // Below API 26 nothing is created and the same id is still returned. An existing channel is
    // left as it is, so its name and importance are not changed here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = getNotificationManager(context)
      var channel = notificationManager.getNotificationChannel(id)
      if (channel == null) {
        val name = context.getString(R.string.cls_notification_channel_download)
        val importance = NotificationManager.IMPORTANCE_LOW
        channel = NotificationChannel(id, name, importance)
        notificationManager.createNotificationChannel(channel)
      }
    }

    return id
  }

}

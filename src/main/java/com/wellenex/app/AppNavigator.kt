package com.wellenex.app

import android.app.Application
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dratetia.support.config.ConfigManager
import com.wellenex.skin.SkinManager

/**
 * What the monitor and the launcher need of the app: the Application (the one SkinManager was
 * started with), the trigger config (value "monitor_triggers" of the app's remote config group,
 * read on every call) and the setup of a host activity.
 */
class AppNavigator {
    companion object {
        fun getApplication(): Application = SkinManager.instance.context as Application

        fun getConfig(): AppConfig =
            AppConfig(ConfigManager.getInstance().getValue(SkinManager.instance.appName, "monitor_triggers"))

        /**
         * Host activities show what device events raise, so they show over the lock screen and
         * turn the screen on.
         */
        fun setupActivity(activity: FragmentActivity) {
            if (Build.VERSION.SDK_INT >= 27) {
                activity.setShowWhenLocked(true)
                activity.setTurnScreenOn(true)
            } else {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }
    }
}

/*
 * Hands out one of four host activity classes for showing fragments, so calls with the same group
 * key reuse one host and other calls take a free or least recently used host. createIntent stamps
 * a slot in the shared activityStates list and packs the fragment class name and arguments into
 * the intent. The started host passes that intent to initActivity, which rebuilds and attaches the
 * fragment. resetState frees a slot again.
 */
package app.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.wellenex.app.AppNavigator
import com.wellenex.app.R
import com.wellenex.app.launcher.SomeActivity
import com.wellenex.app.launcher.SomeActivity1
import com.wellenex.app.launcher.SomeActivity2
import com.wellenex.app.launcher.SomeActivity3
import app.monitor.keyguard.Logger
import java.util.concurrent.TimeUnit

@Suppress("unused")
object FragmentLauncher {

    /**
     * Slots untouched for longer than this are freed, but only when every slot is taken.
     */
    private val IDLE_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(5)

    /**
     * Fixed pool of four slots, one per host activity class; a usedTime of 0 marks a slot as free.
     */
    private val activityStates = arrayOf(
        SomeActivityState(SomeActivity::class.java),
        SomeActivityState(SomeActivity1::class.java),
        SomeActivityState(SomeActivity2::class.java),
        SomeActivityState(SomeActivity3::class.java),
    ).toList()

    fun createIntent(context: Context, fragment: Class<out Fragment>, arguments: Bundle?, groupKey: String?): Intent {
        Logger.log("SomeActivityIntent groupKey:$groupKey")

        val currentTimeMillis = SystemClock.elapsedRealtime()
        // When every host activity is in use, free the ones idle for too long
        if (activityStates.size == activityStates.filter { it.usedTime > 0L }.size) {
            activityStates.forEach {
                // A slot stamped 6 minutes ago gives 360000 ms, which is over the 300000 ms limit,
                // so it is freed and is then preferred over the least recently used slot.
                if (currentTimeMillis - it.usedTime > IDLE_TIMEOUT_MS) {
                    it.groupKey = null
                    it.usedTime = 0
                }
            }
        }

        // Same group first, then an unused slot, then the least recently used one
        val state = activityStates.firstOrNull { it.groupKey == groupKey }
            ?: activityStates.firstOrNull { it.usedTime == 0L }
            ?: activityStates.minByOrNull { it.usedTime }!!

        // Restamping makes this slot the most recently used, so other groups take it last.
        state.groupKey = groupKey
        state.usedTime = currentTimeMillis

        return Intent(context, state.clazz)
            .putExtra("FRAGMENT", fragment.name)
            .putExtra("ARGUMENTS", arguments)
    }

    fun resetState(context: Context, clazz: Class<out Activity>) {
        activityStates.firstOrNull { it.clazz == clazz }?.apply {
            groupKey = null
            usedTime = 0
        }
    }

    fun initActivity(window: Window, intent: Intent, activity: FragmentActivity) {
        AppNavigator.setupActivity(activity)
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val fragmentName = intent.getStringExtra("FRAGMENT")
        val arguments = intent.getBundleExtra("ARGUMENTS")

        if (fragmentName == null) {
            activity.finish()
            return
        }

        val result = runCatching {
            // Needs a public no-argument constructor; a missing class or a failed cast is caught
            // by runCatching, and the host finishes.
            val fragment = Class.forName(fragmentName).newInstance() as Fragment
            fragment.arguments = arguments
            // Here javaClass is the launcher object's class, so every host uses the same fixed
            // tag, and any fragment already under that tag is removed before the new one is added.
            val fragmentTag = "${javaClass.simpleName}-fragment"
            activity.supportFragmentManager
                .beginTransaction()
                .also {
                    val exist = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
                    if (exist != null) {
                        it.remove(exist)
                    }
                }
                .add(R.id.some_activity_root, fragment, fragmentTag)
                .commitAllowingStateLoss()
        }
        if (result.exceptionOrNull() != null) {
            activity.finish()
        }
    }

    data class SomeActivityState(val clazz: Class<out Activity>, var usedTime: Long = 0, var groupKey: String? = null)
}

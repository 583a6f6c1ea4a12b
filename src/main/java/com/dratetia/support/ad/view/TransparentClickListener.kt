/*
 * On click, opens TransparentShowActivity for the view's ad id with a shared-element transition
 * named fakeTransparent. On Lollipop and later it first gives the calling window a 300 ms linear
 * exit transition.
 */
package com.dratetia.support.ad.view

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.app.ActivityOptionsCompat
import com.dratetia.support.ad.transition.PieceSlideVisibility
import com.dratetia.support.ad.ui.activity.TransparentShowActivity

internal class TransparentClickListener(private val view: FakeTransparentView) :
  View.OnClickListener {

  override fun onClick(v: View?) {
    // Does nothing unless both source and adId are set and the view's context is an Activity,
    // whose window and launch the code below need.
    if (view.source == null || view.adId == null || view.context !is Activity) {
      return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val transition = PieceSlideVisibility()
      transition.interpolator = LinearInterpolator()
      transition.duration = 300
      // Leaves the clicked view and the navigation bar background out of the exit animation.
      transition.excludeTarget(view, true)
      transition.excludeTarget(android.R.id.navigationBarBackground, true)
      val window = (view.context as Activity).window
      window.exitTransition = transition
    }
    val intent = Intent(view.context, TransparentShowActivity::class.java).apply {
      putExtra("id", view.adId)
    }
    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
      view.context as Activity,
      view,
      "fakeTransparent"
    )
    view.context.startActivity(intent, options.toBundle())
  }
}

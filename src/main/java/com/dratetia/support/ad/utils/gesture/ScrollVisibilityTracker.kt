/*
 * Decides whether an ad view shows enough of itself and reports each change as a swipe start or
 * end on the listener. onEnd recomputes this on every view tree scroll and every offset change of
 * an enclosing AppBarLayout. The app bar hook is set up at construction, or on first attach if the
 * view has no parent yet. onStart removes every hook, and canSwipe reads the stored flag.
 */
package com.dratetia.support.ad.utils.gesture

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import com.dratetia.support.ad.utils.AdLogger
import com.dratetia.support.ad.view.BaseAdView
import com.google.android.material.appbar.AppBarLayout

class ScrollVisibilityTracker(
  val target: BaseAdView,
  listener: SwipeListener
) :
  SwipeHelper(target, listener), ViewTreeObserver.OnScrollChangedListener {

  private var visible = false

  private var appBarLayout: AppBarLayout? = null

  private val targetBounds = Rect()
  private val visibleBounds = Rect()

  /**
   * Lazy so that the instance added in attachToAppBar is the same one that onStart removes.
   */
  private val offsetChangedListener by lazy {
    AppBarLayout.OnOffsetChangedListener { _, _ ->
      onEnd()
    }
  }

  private val attachListener = object : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
      target.removeOnAttachStateChangeListener(this)
      attachToAppBar()
    }

    override fun onViewDetachedFromWindow(v: View) {
    }

  }

  init {
    target.viewTreeObserver.addOnScrollChangedListener(this)
    // A view without a parent has no ancestors to search, so the lookup waits for attach.
    if (target.parent != null) {
      attachToAppBar()
    } else {
      target.addOnAttachStateChangeListener(attachListener)
    }
  }

  private fun attachToAppBar() {
    appBarLayout = findAppBarLayout(target)
    appBarLayout?.addOnOffsetChangedListener(offsetChangedListener)
  }

  /**
   * Climbs parents recursively and returns null once a parent is not a View, such as at the window
   * root.
   */
  private fun findAppBarLayout(view: View): AppBarLayout? {
    return view.parent.run {
      if (this is View) {
        if (this is AppBarLayout) {
          this
        } else {
          findAppBarLayout(this)
        }
      } else {
        null
      }
    }
  }

  /**
   * Calls the listener only when the state changes, so a burst of scroll events gives one callback
   * per change.
   */
  private fun onInvisible() {
    if (visible) {
      visible = false
      listener.onSwipeEnd()
    }
  }

  private fun onVisible() {
    if (!visible) {
      visible = true
      listener.onSwipeStart()
    }
  }

  override fun onStart() {
    target.viewTreeObserver.removeOnScrollChangedListener(this)
    target.removeOnAttachStateChangeListener(attachListener)
    appBarLayout?.removeOnOffsetChangedListener(offsetChangedListener)
  }

  override fun onEnd() {
    if (ViewCompat.isAttachedToWindow(target)
        && target.getGlobalVisibleRect(visibleBounds)
    ) {
      targetBounds.set(visibleBounds)
      visibleBounds.setEmpty()
      val isVisible = target.currentAd?.run {
        AdLogger.INSTANCE.info("targetBounds: ${targetBounds.width()}  ${targetBounds.height()}", null)
        val ratio = visiblePercent
        // With no current ad, or a percent outside 0 to 100, the view counts as visible. Otherwise
        // the shown area must strictly exceed that share. For example, a 200x100 view at 50 needs
        // more than 10000 px², and a shown 200x60 = 12000 passes.
        ratio < 0 || ratio > 100
            || targetBounds.width() * targetBounds.height() >
            target.height * target.width * visiblePercent / 100f
      }
      if (isVisible == false) {
        onInvisible()
      } else {
        onVisible()
      }
    } else {
      onInvisible()
    }
  }

  override fun canSwipe(): Boolean {
    return visible
  }

  override fun onScrollChanged() {
    onEnd()
  }

  override fun onCancel() {
    targetBounds.setEmpty()
    visibleBounds.setEmpty()
    visible = false
  }
}

/*
 * Animates a view's top and bottom from its captured start layout bounds to its end bounds. The
 * start edges are clamped into the range 0 to the scene root's height. The top is driven by a
 * ValueAnimator whose update listener sets view.top and passes the same value to an
 * AnimatedBitmapDrawable background. The bottom is driven by an ObjectAnimator on the "bottom"
 * property. The set's listener marks that drawable as animating from start to end.
 */
package com.dratetia.support.ad.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Build
import android.transition.Transition
import android.transition.TransitionValues
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import com.dratetia.support.ad.view.AnimatedBitmapDrawable

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class UndergroundTransition : Transition() {
    private fun captureBounds(values: TransitionValues) {
        values.apply {
            val view = this.view
            // Stores parent-relative layout bounds when any one of these conditions holds.
            if (view.isLaidOut
                    || view.visibility != View.GONE
                    || view.height != 0) {
                this.values["clad:undergroundImage:bounds"] = Rect(
                        view.left,
                        view.top,
                        view.right,
                        view.bottom)
            }
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        captureBounds(transitionValues)
    }

    override fun createAnimator(sceneRoot: ViewGroup,
                                startValues: TransitionValues?,
                                endValues: TransitionValues?): Animator? {
        if (startValues == null || endValues == null) {
            return null
        }

        val startValueMap = startValues.values
        val endValueMap = endValues.values
        val startBounds = startValueMap["clad:undergroundImage:bounds"] as Rect
        val endBounds = endValueMap["clad:undergroundImage:bounds"] as Rect
        val endView = endValues.view
        val height = sceneRoot.height
        val set = AnimatorSet()
        // 蒙版动画（上下边界的变化 起点限定在0到height之间）
        val maskAnimator = ValueAnimator.ofInt(
                if (startBounds.top < 0) 0 else startBounds.top,
                endBounds.top).apply {
            addUpdateListener(UndergroundUpdateListener(endView))
            addListener(AnimatorEndRemover(this))
        }
        // A start bottom past the root height is clamped; with a height of 1000, a bottom of 1200
        // starts at 1000.
        val maskAnimator4 = ObjectAnimator.ofInt(
                endView,
                "bottom",
                if (startBounds.bottom < height) startBounds.bottom else height,
                endBounds.bottom)

        // Only the end view is animated, with this transition's duration and interpolator.
        set.playTogether(maskAnimator, maskAnimator4)
        set.duration = duration
        set.interpolator = interpolator
        set.addListener(UndergroundAnimatorListener(endView))
        return set
    }

    class UndergroundUpdateListener(private val view: View) :
            ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            // The same top value, in pixels, is passed to setAlphaLevel.
            view.top = value
            if (view.background is AnimatedBitmapDrawable) {
                (view.background as AnimatedBitmapDrawable).setAlphaLevel(value)
            }
        }
    }

    class AnimatorEndRemover(private val animator: ValueAnimator) :
            AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Strips all listeners, including this one, after the end, so the animator no longer
            // references the view.
            animator.removeAllUpdateListeners()
            animator.removeAllListeners()
        }
    }

    class UndergroundAnimatorListener(private val view: View) :
            AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            if (view.background is AnimatedBitmapDrawable) {
                (view.background as AnimatedBitmapDrawable).isAnimating = true
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            if (view.background is AnimatedBitmapDrawable) {
                (view.background as AnimatedBitmapDrawable).isAnimating = false
            }
            // Removes every listener on the set, including this one, once the animation ends.
            animation.removeAllListeners()
        }
    }
}

/*
 * Slides views vertically into place when they appear and off toward the nearer edge of the scene
 * root when they disappear. Both capture passes store each view's screen bounds under one key.
 * onAppear animates from a computed offset to the view's current translationY, and onDisappear
 * animates the reverse. The direction depends on whether the view's center lies below the
 * epicenter, or below the scene root's center when there is no epicenter. A transition listener
 * puts translationY back when the transition ends.
 */
package com.dratetia.support.ad.transition

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Path
import android.graphics.Rect
import android.os.Build
import android.transition.Transition
import android.transition.TransitionValues
import android.transition.Visibility
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi

/**
 * 进场和退场都通过平移动画完成
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class PieceSlideVisibility : Visibility() {
    /**
     * Reused buffer for the scene root's screen position.
     */
    private val location = IntArray(2)

    /**
     * 计算目标的y轴偏移量
     * 目标在参考点下方则滑到sceneRoot底部 否则滑到顶部
     */
    private fun calculateSlideDistance(sceneRoot: ViewGroup,
                                       rect: Rect,
                                       view: View): Float {
        sceneRoot.getLocationOnScreen(location)
        val y = location[1]
        // With no epicenter, the reference is the screen top plus half the height plus the rounded
        // translationY; a root at y=100 with height 800 gives centerY=500.
        val centerY = epicenter?.centerY() ?: (y + sceneRoot.height / 2f + Math.round(
                sceneRoot.translationY)).toInt()

        // With y=100 and height 800, a rect spanning 700–900 gives 200, so its top lands at 900,
        // the root's bottom; a rect spanning 150–250 gives -150, so its bottom lands at 100. A
        // center equal to the reference takes the top branch.
        return if (rect.centerY() - centerY > 0) {
            // [rect到sceneRoot底部的距离]
            view.translationY + y + sceneRoot.height - rect.top
        } else {
            // [rect到sceneRoot的顶部的距离]
            view.translationY + y - rect.bottom
        }
    }

    private fun captureBounds(values: TransitionValues) {
        val view = values.view
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Screen coordinates, the same space getLocationOnScreen gives for the scene root.
        values.values["clad:pieceSlide:bounds"] = Rect(location[0],
                                                       location[1],
                                                       location[0] + view.width,
                                                       location[1] + view.height)
    }

    private fun createSlideAnimator(view: View,
                                    fromY: Float,
                                    toY: Float): Animator {
        val path = Path()
        // X stays fixed along the path, so the two-property animator only changes translationY.
        path.moveTo(view.translationX, fromY)
        path.lineTo(view.translationX, toY)
        val motion = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, path)
        motion.duration = duration
        motion.interpolator = interpolator
        val originalTranslationY = view.translationY
        // The listener sits on the transition rather than the animator; it restores the
        // translationY read here and removes itself after the first end. Cancel does not restore
        // it.
        addListener(
                object : TransitionListener {
                    override fun onTransitionStart(transition: Transition) {}

                    override fun onTransitionEnd(transition: Transition) {
                        view.translationX = view.translationX
                        view.translationY = originalTranslationY
                        removeListener(this)
                    }

                    override fun onTransitionCancel(transition: Transition) {}

                    override fun onTransitionPause(transition: Transition) {}

                    override fun onTransitionResume(transition: Transition) {}
                })
        return motion
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        super.captureEndValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun captureStartValues(transitionValues: TransitionValues) {
        super.captureStartValues(transitionValues)
        captureBounds(transitionValues)
    }

    override fun onAppear(
            sceneRoot: ViewGroup,
            view: View,
            startValues: TransitionValues?,
            endValues: TransitionValues?
    ): Animator? {
        if (endValues == null) {
            return null
        }
        // The view starts off at the computed edge offset and ends at its current translationY.
        return createSlideAnimator(view,
                                   calculateSlideDistance(sceneRoot, endValues.values["clad:pieceSlide:bounds"] as Rect, view),
                                   view.translationY)
    }

    override fun onDisappear(
            sceneRoot: ViewGroup,
            view: View,
            startValues: TransitionValues?,
            endValues: TransitionValues?
    ): Animator? {
        if (startValues == null) {
            return null
        }
        return createSlideAnimator(view,
                                   view.translationY,
                                   calculateSlideDistance(sceneRoot, startValues.values["clad:pieceSlide:bounds"] as Rect, view))
    }
}

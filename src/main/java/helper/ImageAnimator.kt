package helper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import app.media.model.ImageProperty

/**
 * The image preview's animations between a thumbnail's on-screen bounds and the full screen.
 */
object ImageAnimator {
    private const val DURATION = 300L

    /** Grows the full-screen view from the thumbnail's bounds to the whole screen. */
    fun startEnterAnimation(context: Context, view: View, scale: ScreenHelper.Scale,
                            property: ImageProperty, listener: Animator.AnimatorListener) {
        view.pivotX = 0f
        view.pivotY = 0f
        animate(view, listener,
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, property.left.toFloat(), 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, property.top.toFloat(), 0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale.scaleX, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale.scaleY, 1f))
    }

    /** Shrinks the view from where it is now back onto the thumbnail's bounds. */
    fun startExitAnimation(context: Context, view: View, scale: ScreenHelper.Scale,
                           property: ImageProperty, listener: Animator.AnimatorListener) {
        view.pivotX = 0f
        view.pivotY = 0f
        animate(view, listener,
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, property.left.toFloat()),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, property.top.toFloat()),
                ObjectAnimator.ofFloat(view, View.SCALE_X, view.scaleX, scale.scaleX),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, view.scaleY, scale.scaleY))
    }

    /** Fades the black background in while the image grows. */
    fun startBackgroundAnimation(view: View, scale: ScreenHelper.Scale) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = DURATION
        animator.addUpdateListener {
            view.setBackgroundColor(Color.parseColor(ScreenHelper.getBackgroundColor(it.animatedValue as Float)))
        }
        animator.start()
    }

    private fun animate(view: View, listener: Animator.AnimatorListener, vararg animators: Animator) {
        val set = AnimatorSet()
        set.playTogether(*animators)
        set.duration = DURATION
        set.addListener(listener)
        set.start()
    }
}

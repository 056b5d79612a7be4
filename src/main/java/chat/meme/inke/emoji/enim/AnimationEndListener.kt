/*
 * Watches a Fresco AnimatedDrawable2 that plays an emoji inside EmojiAnimView and takes its view
 * off that overlay once playback ends. Removal is posted to animView, so removeView runs from the
 * view's message queue after the drawable callback has returned.
 */
package chat.meme.inke.emoji.enim

import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.fenvonor.meme.common.image.MeMeDraweeView
import app.image.drawee.NoopAnimationListenerAlt

/**
 * Removes an animated emoji's view from the overlay when the drawable stops, or on a repeat where
 * getLoopCount() returns 0.
 */
class AnimationEndListener(
    private val animView: EmojiAnimView,
    private val startView: MeMeDraweeView
) : NoopAnimationListenerAlt() {

    override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
        super.onAnimationRepeat(drawable)
        // The drawable is stopped before the removal is queued, so it does not play another loop
        // while waiting.
        if (drawable.getLoopCount() == 0) {
            drawable.stop()
            animView.post { removeRepeatedView(animView, startView) }
        }
    }

    override fun onAnimationStop(drawable: AnimatedDrawable2) {
        super.onAnimationStop(drawable)
        animView.post { removeStoppedView(animView, startView) }
    }

    companion object {
        private fun removeRepeatedView(animView: EmojiAnimView, startView: MeMeDraweeView) {
            animView.removeView(startView)
        }

        private fun removeStoppedView(animView: EmojiAnimView, startView: MeMeDraweeView) {
            animView.removeView(startView)
        }
    }
}

/*
 * Once the dialog's animation actually starts playing, this schedules the dialog's show runnable
 * on the app's shared task queue to run two seconds later.
 */
package chat.meme.inke.home.game.anim

import app.image.drawee.NoopAnimationListenerAlt
import chat.meme.inke.StreamingApplication
import com.facebook.fresco.animation.drawable.AnimatedDrawable2

class AnimStartListener(private val dialog: RecommendGameDialog) : NoopAnimationListenerAlt() {

    override fun onAnimationStart(drawable: AnimatedDrawable2) {
        super.onAnimationStart(drawable)
        val txQueue = StreamingApplication.getInstance2().getTaskManager().getTaskQueue()
        txQueue.postDelayed(dialog.getShowRunnable(), 2000L)
    }

}

/*
 * A tappable guide overlay, inflated from view_close_guide, that loops a sideways nudge animation
 * on its guideGesture child while visible. Showing it starts a 5000 ms timer. A tap or the timer
 * writes LIVE_ROOM_SHOW_CLOSE_GUIDE as true to PreferenceStore2 and hides the view. Hiding goes
 * through the overridden setVisibility, which removes the pending timer and cancels the animation.
 */
package chat.meme.inke.live.flow

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.chika.live.R

import app.util2.DisplayUtil
import app.util2.PreferenceStore2

class CloseGuideView @JvmOverloads constructor(
    context: Context, attributes: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attributes, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_close_guide, this, true)
        setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        PreferenceStore2.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true)
        // This goes through the overridden setVisibility, so the timer and animation stop too.
        visibility = View.GONE
    }

    private var animator: ObjectAnimator? = null
    private fun startGestureAnimation() {
        val guideGesture = findViewById<View>(R.id.guideGesture)
        this.animator?.cancel()
        // The keyframes move 0, then 10dp, hold at 10dp, then back to 0 over 600 ms and repeat
        // until cancelled. Any earlier animator is cancelled first, so only one runs.
        this.animator = ObjectAnimator.ofFloat(guideGesture, "translationX",
            0f, DisplayUtil.dpToPx(10f).toFloat(), DisplayUtil.dpToPx(10f).toFloat(), 0f)
        this.animator?.duration = 600
        this.animator?.repeatCount = ObjectAnimator.INFINITE
        this.animator?.start()
    }

    private var hideRunnable: Runnable? = null

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == View.VISIBLE) {
            startGestureAnimation()
            // Each VISIBLE call creates a new runnable, and a non-VISIBLE call removes only the
            // latest one.
            hideRunnable = Runnable {
                PreferenceStore2.getInstance().putBoolean("LIVE_ROOM_SHOW_CLOSE_GUIDE", true)
                setVisibility(View.GONE)
            }
            postDelayed(hideRunnable, 5000)
        } else {
            hideRunnable?.let { removeCallbacks(it) }
            this.animator?.cancel()
        }
    }
}

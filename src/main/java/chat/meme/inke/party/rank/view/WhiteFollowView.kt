/*
 * Shows follow and following states with white line icons, choosing the drawable from the flag in
 * both refreshImage and updateState. Only refreshImage then reports to the stored listener.
 */
package chat.meme.inke.party.rank.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import chat.meme.inke.view.FollowAnimView
import com.chika.live.R

class WhiteFollowView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FollowAnimView(context, attrs, defStyleAttr) {


    init {
        refreshImage(false)
    }

    override fun refreshImage(isFollow: Boolean) {
        setImageResource(if (isFollow) R.drawable.cmn_btn_following_line_white
        else R.drawable.cmn_btn_follow_line_white)
        // Reports an animation end right away with a new animator, so a listener waiting on the
        // follow animation is told without any animation running.
        listener2?.onAnimationEnd(ValueAnimator.ofInt(1))
    }

    private var listener2: Animator.AnimatorListener? = null

    /**
     * Keeps the listener in this class's own field; it is not handed to the superclass.
     */
    override fun setAnimatorListener(animatorListener: Animator.AnimatorListener) {
        this.listener2 = animatorListener
    }

    override fun updateState(isFollow: Boolean) {
        setImageResource(if (isFollow) R.drawable.cmn_btn_following_line_white
        else R.drawable.cmn_btn_follow_line_white)
    }
}

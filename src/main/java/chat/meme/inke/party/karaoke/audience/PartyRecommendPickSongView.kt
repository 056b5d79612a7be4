/*
 * A FrameLayout that inflates its own layout, sets its background, and replays an entry animation
 * each time it is made visible.
 */
package chat.meme.inke.party.karaoke.audience

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.chika.live.R

/**
 * 为你推荐选歌图标
 */
class PartyRecommendPickSongView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.party_recommend_pick_song_popup_window, this, true)
        // During construction layoutParams is normally still null, so the 46dp height applies only
        // if params already exist; at a density of 2.0 it becomes 92px.
        if (layoutParams != null) {
            layoutParams.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, resources.displayMetrics).toInt()
        }
        setBackgroundResource(R.drawable.select_song_recommend)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Posting defers the animation to a later turn of the UI loop, after the visibility
            // change has been handled.
            post {
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_window_pick_song))
            }
        }
    }
}

/*
 * Tab title for the indicator strip that wraps a plain TextView. It makes the text bold and sets
 * the bg_corner_16dp_ededed background on onEnter, and turns both back on onLeave. The percent and
 * direction arguments are ignored, so the style switches at once.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import com.chika.live.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

internal class TitleView(context: Context, pagerTitleView: TextView) :
    CommonPagerTitleView(context) {

    /**
     * The caller keeps its own reference to this TextView and sets its text and layout.
     */
    private val textView: TextView = pagerTitleView

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setBackgroundResource(R.drawable.bg_corner_16dp_ededed)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        textView.typeface = Typeface.DEFAULT
        textView.setBackgroundResource(R.color.transparent)
    }
}

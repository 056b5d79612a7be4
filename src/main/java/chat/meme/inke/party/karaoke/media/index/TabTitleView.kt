/*
 * A tab title that blends its text color between the normal and selected colors as the pager
 * scrolls. The navigator calls onEnter and onLeave with the fraction of the transition. The text
 * turns bold at 16sp on enter and plain at 14sp on leave.
 */
package chat.meme.inke.party.karaoke.media.index

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder

class TabTitleView(context: Context, private val selectedColor: Int, private val normalColor: Int, private val textView: TextView) : CommonPagerTitleView(context) {
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // Color follows the fraction. For example, enterPercent 0.5 gives a color halfway between
        // normal and selected, while the style switches at once on any call.
        textView.setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor))
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        textView.setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor))
        textView.typeface = Typeface.DEFAULT
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }
}

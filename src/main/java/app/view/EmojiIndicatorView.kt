/*
 * Shows one emoji image as a tab title in a pager indicator. Its background switches between two
 * resources as the tab is selected or deselected. Both resource fields must be set before
 * selection changes arrive. Content bounds are all reported as 0, and scroll progress between tabs
 * is ignored.
 */
package app.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import chat.meme.inke.databinding.IconEmojiIndicatorBinding
import com.fenvonor.meme.common.image.ImageLoader
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

class EmojiIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr),
        IMeasurablePagerTitleView {

    var normalBgResource: Int = 0

    var selectedBgResource: Int = 0

    /**
     * Inflated into this layout at construction, so indicatorView and layout exist before any
     * setter or callback runs.
     */
    val binding = IconEmojiIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A null or empty URL leaves the current image in place.
     */
    fun setImageUrl(imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.with(binding.indicatorView).load(imageUrl)
        }
    }

    override fun getContentLeft(): Int = 0

    override fun getContentTop(): Int = 0

    override fun getContentRight(): Int = 0

    override fun getContentBottom(): Int = 0

    override fun onDeselected(index: Int, totalCount: Int) {
        binding.layout.setBackgroundResource(normalBgResource)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }

    override fun onSelected(index: Int, totalCount: Int) {
        binding.layout.setBackgroundResource(selectedBgResource)
    }

}

/*
 * Scrolls its RecyclerView horizontally by 5dp, converted to whole pixels, on each call; the
 * emitted value is ignored.
 */
package chat.meme.inke.home.game.adapter

import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtil

internal class ScrollTicker(private val recyclerView: RecyclerView) : (Long?) -> Unit {
    override fun invoke(t: Long?) {
        recyclerView.scrollBy(DisplayUtil.dpToPx(5f).toInt(), 0)
    }
}

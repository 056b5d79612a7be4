/*
 * Draws a sticky section header over a RecyclerView whose adapter is a HeaderAdapter. On each
 * onDrawOver pass it takes the first visible child and walks back to the nearest header position.
 * It then creates and binds a fresh view holder for that header, recolors its first-letter text,
 * measures it and draws it at the top. The header is shifted up when the next header scrolls into
 * it. The pass stores the pinned position and visible rectangle for getPinnedHeaderPosition and
 * getPinnedHeaderRect, and reports the header's letter text to the listener.
 */
package chat.meme.inke.party.karaoke.media.singer.list.scroll

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import chat.meme.inke.StreamingApplication

import com.chika.live.R

class HeaderItemDecoration(
    private val headViewListener: IHeadViewListener?
) : RecyclerView.ItemDecoration(), IHeaderDecoration {
    /**
     * -1 means no header is pinned; with no children, both stored values keep whatever the last
     * pass left.
     */
    private var pinnedHeaderPosition: Int = -1
    private var pinnedHeaderRect: Rect? = null

    private fun measureAndLayout(header: View, parent: RecyclerView) {
        // Width is exact to the parent width minus horizontal margins, e.g. 1080 - 16 - 16 = 1048;
        // height is exact only when lp.height > 0, otherwise unspecified.
        if (header.isLayoutRequested) {
            val lp = header.layoutParams as RecyclerView.LayoutParams
            val heightSpec: Int
            if (lp.height > 0) heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) else heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.measuredWidth - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY), heightSpec)
            header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        }
    }


    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.adapter !is HeaderAdapter<*>) return
        if (parent.childCount > 0) {
            val adapter = parent.adapter as HeaderAdapter<RecyclerView.ViewHolder>
            val firstVisibleChild = parent.getChildAt(0)
            // A result of -1 (NO_POSITION) makes the backward scan run no iterations, so nothing
            // is pinned.
            val headerPosition = parent.getChildAdapterPosition(firstVisibleChild)
            pinnedHeaderPosition = findPinnedHeaderPosition(headerPosition, adapter)
            if (pinnedHeaderPosition != -1) {
                // The holder is created and bound anew on every draw frame; nothing here caches
                // it.
                val viewHolder = adapter.onCreateViewHolder(parent,
                    adapter.getItemViewType(pinnedHeaderPosition))
                adapter.onBindViewHolder(viewHolder, pinnedHeaderPosition)
                val header = viewHolder.itemView
                val singerFirstLetterView = header.findViewById(R.id.singerFirstLetterView) as TextView
                singerFirstLetterView.setTextColor(StreamingApplication.instance2.resources.getColor(R.color.color_ff1e76))
                val translationX = 0
                var translationY = 0
                measureAndLayout(header, parent)
                val childCount = parent.childCount

                // Push the pinned header up while the next header overlaps it
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    if (adapter.isHeaderPosition(parent.getChildAdapterPosition(child))) {
                        val headerTopOverlapThis = child.top
                        val headerHeight = header.height
                        // Only a header whose top lies strictly between 0 and the pinned height
                        // pushes, e.g. height 60 and top 20 give translationY -40. If several
                        // qualify, the last one in child order wins.
                        if (headerTopOverlapThis in 1 until headerHeight) {
                            translationY = headerTopOverlapThis - headerHeight
                        }
                    }
                }

                val restoreCount = c.save()
                val lp = header.layoutParams as RecyclerView.LayoutParams

                c.translate((translationX + lp.leftMargin).toFloat(), translationY.toFloat())
                // Coordinates are already translated, so this clips to the header's own height
                // band.
                c.clipRect(0, 0, parent.width, header.measuredHeight)
                headViewListener?.setSelectedLetter(singerFirstLetterView.text?.toString())
                header.draw(c)
                c.restoreToCount(restoreCount)
                if (pinnedHeaderRect == null) pinnedHeaderRect = Rect()
                // The stored height is the visible part only, e.g. 60 + (-40) = 20.
                pinnedHeaderRect?.set(0, 0, parent.width, header.measuredHeight + translationY)
            } else pinnedHeaderRect = null
        }
    }


    /**
     * Returns the first header at or before the given position, or -1 when none exists or the
     * position is negative.
     */
    private fun findPinnedHeaderPosition(adapterPosition: Int, adapter: HeaderAdapter<*>): Int {
        for (i in adapterPosition downTo 0) {
            if (adapter.isHeaderPosition(i)) return i
        }
        return -1
    }

    /**
     * Reserves no space, so the header is drawn over the items rather than beside them.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    }

    override fun getPinnedHeaderPosition(): Int {
        return pinnedHeaderPosition
    }

    override fun getPinnedHeaderRect(): Rect? {
        return pinnedHeaderRect
    }

    /**
     * The next onDrawOver with children present overwrites whatever is set here.
     */
    fun setPinnedHeaderPosition(mPinnedHeaderPosition: Int) {
        this.pinnedHeaderPosition = mPinnedHeaderPosition
    }

    fun setPinnedHeaderRect(mPinnedHeaderRect: Rect?) {
        this.pinnedHeaderRect = mPinnedHeaderRect
    }

}

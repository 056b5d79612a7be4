/*
 * Builds one full-size ImageView page per photo, loading its url with its thumbnail url through
 * GlideUtils and fitting it centred. Each page's touch listener tells a tap from a vertical drag:
 * movement past the touch slop that is more vertical than horizontal starts a drag, reported as
 * offsets from the press point, and the lift or cancel ends it. A lift with no drag counts as a
 * tap.
 */
package com.net.core.util.picture.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.media.model.PhotoInfo
import com.net.core.util.picture.utils.GlideUtils

/**
 * The pages of the image preview: one fitted image per photo. A tap reports onPhotoClick; a drag
 * that is mostly vertical reports its offset through onDrag and its release through onDragFinish.
 */
class PhotoPreviewAdapter(
    private val context: Context,
    private val photos: List<PhotoInfo>?,
    private val callback: PhotoCallback
) : PagerAdapter() {

    interface PhotoCallback {
        fun onPhotoClick()
        fun onDrag(x: Float, y: Float)
        fun onDragFinish()
    }

    /**
     * A null photo list gives zero pages, so instantiateItem is not asked for a page from it.
     */
    override fun getCount(): Int = photos?.size ?: 0

    /**
     * The page object handed back by instantiateItem is the ImageView itself.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        val photo = photos!![position]
        GlideUtils.displayImageScale(context, photo.url, photo.thumbUrl, imageView, null)
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var startX = 0f
        var startY = 0f
        var dragging = false
        imageView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.rawX
                    startY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - startX
                    val dy = event.rawY - startY
                    // Example with a slop of 24: a move of dx 10, dy 30 starts a drag, while dx
                    // 40, dy 30 does not; once started, the drag stays on until lift or cancel.
                    if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        dragging = true
                    }
                    if (dragging) callback.onDrag(dx, dy)
                }
                MotionEvent.ACTION_UP -> {
                    if (dragging) callback.onDragFinish() else callback.onPhotoClick()
                    dragging = false
                }
                // A cancel, as when the pager takes over a sideways swipe, ends a drag without
                // reporting a tap.
                MotionEvent.ACTION_CANCEL -> {
                    if (dragging) callback.onDragFinish()
                    dragging = false
                }
            }
            true
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

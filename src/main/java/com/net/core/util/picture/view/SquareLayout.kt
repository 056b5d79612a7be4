/*
 * Lays out its children as a RelativeLayout inside a square whose side is the width it is given.
 */
package com.net.core.util.picture.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import kotlin.jvm.JvmOverloads

/**
 * Square RelativeLayout: height follows the measured width
 */
class SquareLayout @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Under an UNSPECIFIED width this yields 0, so the square collapses to 0x0.
        val width = View.getDefaultSize(0, widthMeasureSpec)
        val height = View.getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(width, height)
        // Both specs become EXACTLY the measured width, so super.onMeasure sizes the children and
        // the view as a square; e.g. width 300 with height at most 800 gives 300x300.
        val newSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY)
        super.onMeasure(newSpec, newSpec)
    }

}

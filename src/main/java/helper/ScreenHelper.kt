package helper

import android.content.Context
import app.media.model.ImageProperty

/**
 * Screen sizes and the sizes the image preview animates between.
 */
object ScreenHelper {

    /** How much a full-screen view is scaled to cover a thumbnail's bounds. */
    data class Scale(val scaleX: Float, val scaleY: Float)

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Black with the given opacity (0..1) as "#AARRGGBB", e.g. 0.5f gives "#7f000000". */
    fun getBackgroundColor(alpha: Float): String {
        val value = (alpha.coerceIn(0f, 1f) * 255).toInt()
        return String.format("#%02x000000", value)
    }

    fun getScale(context: Context, property: ImageProperty): Scale {
        return Scale(property.width.toFloat() / getScreenWidth(context),
                property.height.toFloat() / getScreenHeight(context))
    }
}

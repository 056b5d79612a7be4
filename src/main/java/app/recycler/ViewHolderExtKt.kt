/*
 * Shortcuts that find a child of the holder's itemView by id and set its text, click listener or
 * visibility; itemView must be set.
 */
package app.recycler

import android.view.View
import android.widget.TextView

fun <T, Binding> BaseHolder<T, Binding>.setText2(id: Int, text: String?) {
    findView<TextView>(id).text = text
}

fun <T, Binding> BaseHolder<T, Binding>.setClickListener(id: Int, listener: View.OnClickListener?) {
    findView<View>(id).setOnClickListener(listener)
}

fun <T, Binding> BaseHolder<T, Binding>.setVisibility2(id: Int, v: Int) {
    findView<View>(id).visibility = v
}

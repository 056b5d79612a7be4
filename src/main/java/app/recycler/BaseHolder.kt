/*
 * Defines the contract for a row type: matching an item, binding it and reporting a viewType;
 * findView looks up children of itemView, which must be set first.
 */
package app.recycler

import android.view.View

abstract class BaseHolder<T, Binding> {

    abstract fun onBindView(bindingRoot: View)

    abstract fun matches(item: T?, position: Int): Boolean

    abstract fun bind(currentItem: T?, items: List<T>?, position: Int, itemViewHolder: BaseHolder<T, Binding>)

    abstract val viewType: Int
    var itemView: View? = null

    private fun requireItemView(): View = itemView ?: throw NullPointerException("itemView is null")

    fun <V : View> findView(id: Int): V {
        return requireItemView().findViewById(id)
    }
}

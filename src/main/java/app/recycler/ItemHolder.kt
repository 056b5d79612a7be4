/*
 * Implements the row contract by delegating to lambdas registered through matchBy, bindWith and
 * onViewCreated, each stored in a field and invoked later; an unset bind or view callback makes
 * its call do nothing.
 */
package app.recycler

import android.view.View

class ItemHolder<T, Binding>(
    override val viewType: Int
) : BaseHolder<T, Binding>() {

    var binding: Binding? = null
    private var matcher: ( (T?, Int) -> Boolean)? = null
    private var bindCallback: ( (View) -> Unit)? = null
    private var bindAction: ( (T?, Int, BaseHolder<T, Binding>) -> Unit)? = null

    override fun onBindView(bindingRoot: View) {
        bindCallback?.invoke(bindingRoot)
    }

    /**
     * Without a matcher, any non-null item matches, so a null item at position 3 returns false.
     */
    override fun matches(item: T?, position: Int): Boolean = matcher?.invoke(item, position) ?: (item != null)

    override fun bind(currentItem: T?, items: List<T>?, position: Int, itemViewHolder: BaseHolder<T, Binding>) {
        bindAction?.invoke(currentItem, position, itemViewHolder)
    }

    fun bindWith(holder: (T?, Int, BaseHolder<T, Binding>) -> Unit) {
        bindAction = holder
    }

    fun matchBy(viewType: (T?, Int) -> Boolean) {
        matcher = viewType
    }

    fun onViewCreated(callback: (View) -> Unit) {
        bindCallback = callback
    }
}

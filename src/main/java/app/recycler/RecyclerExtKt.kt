/*
 * Extension functions form a small DSL for wiring a RecyclerView to a MemeAdapter and pushing
 * lists to it.
 */
package app.recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvonor.meme.adapter.MemeAdapter

fun <T, Binding> MemeAdapter<T, Binding>.addItem(
    position: Int,
    init: ItemHolder<T, Binding>.() -> Unit
) {
    // The position argument becomes the holder's viewType.
    val holder = ItemHolder<T, Binding>(position).apply(init)
    addHolder(holder)
}

fun <T, Binding> RecyclerView.setupRecycler(
    block: RecyclerBuilder<T, Binding>.() -> Unit
): RecyclerBuilder<T, Binding> {
    val builder = RecyclerBuilder<T, Binding>(this)
    builder.block()
    // Falls back to a vertical list layout only when the block set no layout manager.
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
    return builder
}

fun <T> RecyclerView.submit(items: List<T>) {
    (adapter as? MemeAdapter<T, *>)?.submitList(items)
}

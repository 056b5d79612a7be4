/*
 * Holds a RecyclerView while a configuration block installs a MemeAdapter and a layout manager on
 * it.
 */
package app.recycler

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.fenvonor.meme.adapter.MemeAdapter

class RecyclerBuilder<T, Binding>(
    private val recyclerView: RecyclerView
) {

    var adapter: MemeAdapter<T, Binding>? = null
        private set

    val context: Context = recyclerView.context

    fun createAdapter(init: MemeAdapter<T, Binding>.() -> Unit) {
        adapter = MemeAdapter<T, Binding>()
        adapter!!.init()
        recyclerView.adapter = adapter
        // Submits the builder's private items list, which starts empty.
        adapter?.submitList(items)
    }

    fun applyLayoutManager(init: RecyclerBuilder<T, Binding>.() -> RecyclerView.LayoutManager) {
        // The init lambda runs with this builder as receiver, so it can use context to build the
        // manager.
        recyclerView.layoutManager = init()
    }
    private var items: List<T> = java.util.ArrayList()
}

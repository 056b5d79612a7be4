package com.fenvonor.meme.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.recycler.BaseHolder

/**
 * Multi-type adapter: each added holder inflates its layout (the holder's viewType) for the items
 * it matches; the first matching holder, in the order added, shows an item. An item no holder
 * matches takes an empty row.
 */
class MemeAdapter<T, Binding> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val holders = ArrayList<BaseHolder<T, Binding>>()
    private val items = ArrayList<T>()

    fun addHolder(holder: BaseHolder<T, Binding>) {
        holders.add(holder)
    }

    fun submitList(list: List<T>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return holders.indexOfFirst { it.matches(item, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType < 0) {
            return object : RecyclerView.ViewHolder(View(parent.context)) {}
        }
        return BaseViewHolder(parent, holders[viewType].viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type < 0) {
            return
        }
        val holder = holders[type]
        holder.itemView = viewHolder.itemView
        holder.onBindView(viewHolder.itemView)
        holder.bind(getItem(position), items, position, holder)
    }
}

/*
 * Binds a nullable list of MasterRankUser into RecyclerView rows and passes each row's position
 * and the adapter's rankType to RankItemHolder.bind. A null list counts as empty, so it produces
 * no rows.
 */
package chat.meme.inke.party.rank.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.rank.master.MasterRankUser
import com.chika.live.R

class RankItemAdapter(private val rankType: Int, private val items: ArrayList<MasterRankUser>?) : RecyclerView.Adapter<RankItemHolder>() {

    /**
     * This returns null both for a null list and an empty one; otherwise it returns the last
     * element in the order supplied.
     */
    fun getLastItem(): MasterRankUser? {
        return items?.let {
            if (it.isEmpty()) {
                null
            } else {
                it[it.lastIndex]
            }
        }
    }
    override fun onBindViewHolder(holder: RankItemHolder, position: Int) {
        val model = items?.let {
            it[position] ?: return
        } ?: return
        // The same constructor rankType goes to every row.
        holder.bind(model, position, rankType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankItemHolder {
        // Every row inflates item_rank_layout without attaching it, and the holder receives null
        // as its second argument.
        return RankItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_layout, parent, false), null)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}

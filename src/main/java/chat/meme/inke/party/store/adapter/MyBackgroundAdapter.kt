/*
 * Lists the user's owned party backgrounds. Each row shows the remaining time, plus a picture and
 * a name looked up from EmojiPoolManager by the item's rightId. Rows with time left post a
 * one-minute runnable that lowers the model's expire value and asks the adapter to rebind that
 * position, so the countdown advances through rebinding rather than by editing the text directly.
 * Each bind first cancels the holder's previous runnable.
 */
package chat.meme.inke.party.store.adapter

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.controller.BaseControllerListener
import chat.meme.inke.databinding.ItemPartyStoreBackgoundBinding
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.party.store.model.DressItemModel
import chat.meme.inke.utils.DateUtils2
import com.chika.live.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import imaging.ImageRequestOptions

class MyBackgroundAdapter : RecyclerView.Adapter<MyBackgroundAdapter.BackgroundHolder>() {

    /**
     * Set by the caller; getItemCount treats null as empty, so the non-null assertion in bind only
     * runs when the list exists.
     */
    var items: List<DressItemModel>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val convertView =
            layoutInflater.inflate(R.layout.item_party_store_backgound, parent, false)
        return BackgroundHolder(convertView)
    }

    override fun onBindViewHolder(holder: BackgroundHolder, position: Int) {
        holder.bind(position)
    }

    inner class BackgroundHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val binding = ItemPartyStoreBackgoundBinding.bind(convertView)
        /**
         * Remembered so that the next bind of this recycled holder can cancel the pending tick
         * before it schedules a new one.
         */
        private var countdown: Runnable? = null

        fun bind(position: Int) {
            binding.itemBuyGroup.visibility = View.GONE
            binding.backgroundStatusView.visibility = View.GONE
            binding.timeRemindView.removeCallbacks(countdown)
            val dressItem = items!![position]
            if (dressItem.expire > 0) {
                binding.timeRemindView.visibility = View.VISIBLE
                binding.timeRemindView.text = DateUtils2.formatDays(
                    dressItem.expire, itemView.context.getString(R.string.partyroom_partymall_day)
                )
                // counts the remaining time down by one minute and rebinds the item
                countdown = Runnable {
                    // Subtracts 60 on each 60000 ms tick, so expire is counted in seconds. For
                    // example, 3600 becomes 3540 after one minute, and the rebind then reformats
                    // the text and posts the next tick.
                    dressItem.expire = dressItem.expire - 60
                    // The runnable changes the shared DressItemModel, so the lowered value stays
                    // in items across rebinds.
                    notifyItemChanged(position)
                }
                binding.timeRemindView.postDelayed(countdown, 60000)
            } else {
                binding.timeRemindView.visibility = View.GONE
            }
            // When the pool has no entry for rightId, this bind sets neither the picture nor the
            // name.
            val backgroundItem = EmojiPoolManager.getInstance().getPartyBkItem(dressItem.rightId)
            backgroundItem?.let {
                ImageLoader.with(binding.partyBackgroundView)
                    .options(
                        ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)).setBorderColor(0xFFFFFFFF.toInt()).setBorderWidth(
                            DisplayUtil.dpToPx(
                                1f
                            )
                        )
                    )
                    .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .listener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(
                            id: String, imageInfo: ImageInfo?, animatable: Animatable?
                        ) {
                            super.onFinalImageSet(id, imageInfo, animatable)
                            // The spinner is hidden once the final image has been set or the load
                            // fails.
                            binding.loadingProgressBar.visibility = View.GONE
                        }

                        override fun onFailure(id: String, throwable: Throwable?) {
                            super.onFailure(id, throwable)
                            binding.loadingProgressBar.visibility = View.GONE
                        }
                    })
                    .load(it.pic1)
                binding.backgroundNameView.text = it.name
            }

        }
    }
}

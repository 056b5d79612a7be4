/*
 * Lists party room backgrounds for sale, one row per id in backgroundIds, in the same way as the
 * avatar frame list. Each bind sets which controls show from tabType, then looks up the background
 * in the emoji pool. It loads the picture with rounded corners and a white border, and fills the
 * name, price and days label. Tapping the price opens a buy dialog with a type 1 request and logs
 * an analytics event. Tapping the status view shows the description as a toast.
 */
package chat.meme.inke.party.store.adapter

import android.graphics.Color
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import imaging.ImageRequestOptions
import chat.meme.inke.databinding.ItemPartyStoreBackgoundBinding
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.emoji.database.PartyBkItem
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.party.store.model.BuyDressRequest
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.AnalyticsTracker
import com.chika.live.R
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import app.ornament.OrnamentBuyDialog
import app.util2.DisplayUtil
import toast.ToastUtils
import com.facebook.drawee.controller.BaseControllerListener

class PartyStoreBackgroundAdapter : RecyclerView.Adapter<PartyStoreBackgroundAdapter.BackgroundHolder>() {

    /**
     * Background ids in row order; position indexes this list, and null means no rows.
     */
    var backgroundIds: List<Int>? = null

    // 0 shows the buy controls, 1 the status view, anything else hides both
    var tabType = 0

    /**
     * Binding reads tabType and backgroundIds as they are at that moment.
     */
    override fun onBindViewHolder(holder: BackgroundHolder, position: Int) {
        holder.bindBackground(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_party_store_backgound, parent, false)
        return BackgroundHolder(view)
    }

    /**
     * A null list gives zero rows, which is why bindBackground can assume non-null ids.
     */
    override fun getItemCount() = backgroundIds?.size ?: 0

    /**
     * Inner so it can read the adapter's tabType and backgroundIds directly.
     */
    inner class BackgroundHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Created once per holder and reused on recycling, so every bind sets visibility and
         * listeners again.
         */
        val binding: ItemPartyStoreBackgoundBinding = ItemPartyStoreBackgoundBinding.bind(view)

        fun bindBackground(position: Int) {
            when (tabType) {
                0 -> {
                    binding.itemBuyGroup.visibility = View.VISIBLE
                    binding.backgroundStatusView.visibility = View.GONE
                }
                1 -> {
                    binding.itemBuyGroup.visibility = View.GONE
                    // Unlike the avatar list, no text is set on the status view here; it keeps
                    // whatever the layout or an earlier bind gave it.
                    binding.backgroundStatusView.visibility = View.VISIBLE
                }
                else -> {
                    binding.itemBuyGroup.visibility = View.GONE
                    binding.backgroundStatusView.visibility = View.GONE
                }
            }

            // The ids are non-null because rows exist only for a sized list. A missing pool item
            // leaves the text and price as they were and clears the listeners.
            val item = EmojiPoolManager.getInstance().getPartyBkItem(backgroundIds!![position])
            if (item != null) {
                // The image is drawn with 8dp rounded corners and a 1dp white border, both
                // converted to pixels, and is center-cropped to fill the view.
                ImageLoader.with(binding.partyBackgroundView).options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8f)).setBorderColor(Color.WHITE).setBorderWidth(DisplayUtil.dpToPx(1f)))
                        .scaleType(ScalingUtils.ScaleType.CENTER_CROP)
                        .listener(object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                                super.onFinalImageSet(id, imageInfo, animatable)
                                // The progress bar is hidden once the final image is set or the
                                // load fails.
                                binding.loadingProgressBar.visibility = View.GONE
                            }

                            override fun onFailure(id: String, throwable: Throwable?) {
                                super.onFailure(id, throwable)
                                binding.loadingProgressBar.visibility = View.GONE
                            }
                        })
                        .load(item.pic1)
                binding.backgroundNameView.text = item.name
                binding.itemBuyBtn.text = CommonUtils.formatInt(item.price)
                // The lambdas capture this bind's item, so a recycled row's taps act on the item
                // now bound.
                binding.itemBuyBg.setOnClickListener { onBuyClick(this, item, it) }
                binding.backgroundStatusView.setOnClickListener { onInfoClick(this, item, it) }
                binding.timeRemindView.visibility = View.VISIBLE
                // expire_day is passed to the resource as text, for example 30 becomes "30".
                binding.timeRemindView.text = itemView.context.getString(R.string.partyroom_partymall_day, item.expire_day.toString())
            } else {
                binding.itemBuyBg.setOnClickListener(null)
                binding.backgroundStatusView.setOnClickListener(null)
            }
        }

        private fun onBuyClick(holder: BackgroundHolder, item: PartyBkItem, view: View) {
            val dialog = OrnamentBuyDialog(holder.itemView.context, R.style.popupDialog)
            // Backgrounds are sent with type 1, where frames use 0; the stream id is the current
            // room's.
            dialog.setBuyRequest(BuyDressRequest(item.id, 1, RtmRoomManager.getStreamId()))
            dialog.bindOrnament(1, item.pic1, item.price, item.name)
            dialog.show()

            // Uses the same event name as the frame list and is told apart only by the item id
            // string.
            AnalyticsTracker.trackBasicEvent("buy_ornaments_click", 0L, 0L, item.id.toString(), "", 0L, "")
        }

        private fun onInfoClick(holder: BackgroundHolder, item: PartyBkItem, view: View) {
            // Shows the background's desc for a short duration.
            val toast = ToastUtils.makeText(holder.itemView.context, item.desc, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}

/*
 * Lists avatar frames for sale, one row per id in frameIds. Each bind runs in three steps: it sets
 * which controls show from tabType, loads the signed-in user's avatar, then looks up the frame in
 * the emoji pool and fills the frame image, name, price and days label. Tapping the price opens a
 * buy dialog with a type 0 request and logs an analytics event. Tapping the status view shows the
 * item's description as a toast. Both adapter fields are read only at bind time, so a change takes
 * effect only when rows are bound again.
 */
package chat.meme.inke.party.store.adapter

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemPartyStoreAvatarBinding
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.emoji.database.FrameItem
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.party.store.model.BuyDressRequest
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.AnalyticsTracker
import com.chika.live.R
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import app.ornament.OrnamentBuyDialog
import app.user.info.UserInfoModule
import toast.ToastUtils
import com.facebook.drawee.controller.BaseControllerListener

class PartyStoreAvatarAdapter : RecyclerView.Adapter<PartyStoreAvatarAdapter.AvatarHolder>() {

    /**
     * Frame ids in row order; a row's position indexes this list directly, and null is treated as
     * an empty list.
     */
    var frameIds: List<Int>? = null

    // 0 shows the buy controls, 1 the in-progress status, anything else hides both
    var tabType = 0

    /**
     * All per-row work lives in the holder, which reads the adapter's current tabType and frameIds
     * when it binds.
     */
    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        holder.bindAvatar(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_party_store_avatar, parent, false)
        return AvatarHolder(view)
    }

    /**
     * A null list gives zero rows, so bindAvatar never runs while frameIds is null.
     */
    override fun getItemCount() = frameIds?.size ?: 0

    /**
     * Inner so that binding can read the adapter's tabType and frameIds without passing them in.
     */
    inner class AvatarHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Bound once per holder; recycled rows reuse the same views, so each bind must reset what
         * it changes.
         */
        val binding: ItemPartyStoreAvatarBinding = ItemPartyStoreAvatarBinding.bind(view)

        fun bindAvatar(position: Int) {
            when (tabType) {
                0 -> {
                    binding.itemBuyGroup.visibility = View.VISIBLE
                    binding.avatarStatusView.visibility = View.GONE
                }
                1 -> {
                    binding.itemBuyGroup.visibility = View.GONE
                    binding.avatarStatusView.visibility = View.VISIBLE
                    // The status text is set only in tab 1; other tabs hide the view instead.
                    binding.avatarStatusView.text = itemView.context.getText(R.string.partyroom_partymall_inprogress)
                }
                else -> {
                    binding.itemBuyGroup.visibility = View.GONE
                    binding.avatarStatusView.visibility = View.GONE
                }
            }
            // Loads the current user's info by uid string, so every row shows the same avatar
            // under its own frame; the image arrives through the callback, not during this call.
            FollowedUserRepository.fetchFollowUserInfo(PersonalInfoHandler.getUserInfo().uid.toString(), object : FollowedUserRepository.UserInfoCallback() {
                override fun onUserLoaded(userInfo: UserInfoModule<Any, Any>) {
                    ImageLoader.with(binding.avatarView).load(userInfo.avatar)
                }
            })

            // The ids are non-null here because a row exists only when the list has a size. If the
            // pool has no item for the id, the text and price are left as they were and the
            // listeners are cleared.
            val item = EmojiPoolManager.getInstance().getFrameItem(frameIds!![position])
            if (item != null) {
                // The progress bar is hidden once the final image is set or the load fails.
                ImageLoader.with(binding.avatarBorderView).listener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        binding.avatarBorderLoadProgressBar.visibility = View.GONE
                    }

                    override fun onFailure(id: String, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        binding.avatarBorderLoadProgressBar.visibility = View.GONE
                    }
                }).load(item.pic1)
                binding.avatarNameView.text = item.name
                binding.itemBuyBtn.text = CommonUtils.formatInt(item.price)
                // The lambdas capture this bind's item, so rebinding a recycled row replaces them
                // and a tap acts on the item now shown.
                binding.itemBuyBg.setOnClickListener { onBuyClick(this, item, it) }
                binding.avatarStatusView.setOnClickListener { onInfoClick(this, item, it) }
                binding.timeRemindView.visibility = View.VISIBLE
                // The expiry day count goes into the string resource as text, so expire_day 7 is
                // passed as "7".
                binding.timeRemindView.text = itemView.context.getString(R.string.partyroom_partymall_day, item.expire_day.toString())
            } else {
                binding.itemBuyBg.setOnClickListener(null)
                binding.avatarStatusView.setOnClickListener(null)
            }
        }

        private fun onBuyClick(holder: AvatarHolder, item: FrameItem, view: View) {
            val dialog = OrnamentBuyDialog(holder.itemView.context, R.style.popupDialog)
            // Frames are sent with type 0, where the background adapter sends 1; the stream id
            // comes from the current room.
            dialog.setBuyRequest(BuyDressRequest(item.id, 0, RtmRoomManager.getStreamId()))
            dialog.bindOrnament(1, item.pic1, item.price, item.name)
            dialog.show()

            // Logs the click with the item id as a string, leaving the other fields zero or empty.
            AnalyticsTracker.trackBasicEvent("buy_ornaments_click", 0L, 0L, item.id.toString(), "", 0L, "")
        }

        private fun onInfoClick(holder: AvatarHolder, item: FrameItem, view: View) {
            // The toast text is the item's desc field from the pool.
            val toast = ToastUtils.makeText(holder.itemView.context, item.desc, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}

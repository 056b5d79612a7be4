/*
 * Lists the user's owned avatar frames, drawing each frame over the current user's avatar together
 * with its remaining time and a use or used label. Tapping the label of an unused frame sends a
 * partyDressUp request for it on an IO thread. DressUpSubscriber then handles the reply on the
 * main thread by posting UpdateMyFrameEvent and showing a toast. Tapping the label of the frame
 * already in use opens an OrnamentBuyDialog carrying a DressUpRequest with zero ids instead. The
 * name and picture of each frame come from EmojiPoolManager by the item's rightId.
 */
package chat.meme.inke.party.store.adapter

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.controller.BaseControllerListener
import chat.meme.inke.databinding.ItemPartyStoreAvatarBinding
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.party.store.model.DressItemModel
import chat.meme.inke.party.store.model.DressUpRequest
import chat.meme.inke.utils.DateUtils2
import com.chika.live.R
import com.facebook.imagepipeline.image.ImageInfo
import com.fenvonor.meme.common.image.ImageLoader
import app.ornament.OrnamentBuyDialog
import rx.android.schedulers.AndroidSchedulers
import app.user.info.UserInfoModule

class MyFrameAdapter : RecyclerView.Adapter<MyFrameAdapter.AvatarHolder>() {

    /**
     * Set by the caller; getItemCount treats null as empty, so the non-null assertions in bind
     * only run when the list exists.
     */
    var items: List<DressItemModel>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val convertView = layoutInflater.inflate(R.layout.item_party_store_avatar, parent, false)
        return AvatarHolder(convertView)
    }

    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        holder.bind(position)
    }

    inner class AvatarHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val binding = ItemPartyStoreAvatarBinding.bind(convertView)

        fun bind(position: Int) {
            binding.itemBuyGroup.visibility = View.GONE
            binding.avatarStatusView.visibility = View.VISIBLE
            // Every bind looks up the current user's info and loads its avatar when the callback
            // arrives, so each row shows the same avatar under its own frame.
            FollowedUserRepository.fetchFollowUserInfo(
                PersonalInfoHandler.getUserInfo().uid.toString(),
                object : FollowedUserRepository.UserInfoCallback() {
                    override fun onUserLoaded(userInfo: UserInfoModule<*, *>) {
                        ImageLoader.with(binding.avatarView).load(userInfo.avatar)
                    }
                })
            val dressItem = items!![position]
            // An expire value of zero or below hides the time label; positive values are formatted
            // by DateUtils2.formatDays with the day unit string.
            if (dressItem!!.expire > 0) {
                binding.timeRemindView.visibility = View.VISIBLE
                binding.timeRemindView.text = DateUtils2.formatDays(
                    dressItem!!.expire, itemView.context.getString(R.string.partyroom_partymall_day)
                )
            } else {
                binding.timeRemindView.visibility = View.GONE
            }
            // use is compared with true, so a null use counts as not in use and shows the use
            // label.
            if (dressItem!!.use == true) {
                binding.avatarStatusView.setText(R.string.partyroom_partymall_uesd)
            } else {
                binding.avatarStatusView.setText(R.string.partyroom_partymall_use)
            }
            val frameItem = EmojiPoolManager.getInstance().getFrameItem(dressItem!!.rightId)
            if (frameItem != null) {
                binding.avatarNameView.text = frameItem.name
                ImageLoader.with(binding.avatarBorderView)
                    .listener(object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(
                            id: String, imageInfo: ImageInfo?, animatable: Animatable?
                        ) {
                            super.onFinalImageSet(id, imageInfo, animatable)
                            binding.avatarBorderLoadProgressBar.visibility = View.GONE
                        }

                        override fun onFailure(id: String, throwable: Throwable?) {
                            super.onFailure(id, throwable)
                            binding.avatarBorderLoadProgressBar.visibility = View.GONE
                        }
                    })
                    .load(frameItem.pic1)
                // The click handler captures this bind's dressItem and frameItem, and checks use
                // again when the click happens.
                binding.avatarStatusView.setOnClickListener {
                    if (dressItem!!.use == true) {
                        val popDialog = OrnamentBuyDialog(itemView.context, R.style.popupDialog)
                        popDialog.apply {
                            // Uses zero for both the item id and the rightId, together with the
                            // current stream id, so the dialog receives a request that does not
                            // name this frame.
                            setDressUpRequest(DressUpRequest(
                                0, RtmRoomManager.getStreamId(), 0
                            ))
                            bindOrnament(3, frameItem.pic1, null, frameItem.name)
                        }
                        popDialog.show()
                    } else {
                        // Runs the request on the IO scheduler and delivers the result on the main
                        // thread, where DressUpSubscriber shows its toast.
                        ConfigClient.getInstance().partyDressUp(
                            DressUpRequest(
                                dressItem!!.id, RtmRoomManager.getStreamId(), dressItem!!.rightId
                            )
                        ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(DressUpSubscriber(this@AvatarHolder))
                    }
                }

            } else {
                // Clearing the listener stops a recycled holder from acting on the item it showed
                // before.
                binding.avatarStatusView.setOnClickListener(null)
            }

        }
    }
}

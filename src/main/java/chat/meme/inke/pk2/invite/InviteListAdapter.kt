/*
 * Shows pending PK invite users in a RecyclerView and routes row clicks. Each row binds the
 * avatar, nickname, level and mega badge. Tapping the avatar posts a LongHolderB with the opponent
 * uid on the default EventBus. Accept and refuse are handed to the OnInviteInterface listener. The
 * list comes in by reference through setUsers, so removeItem edits the caller's list as well.
 */
package chat.meme.inke.pk2.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemPkInviteBinding
import chat.meme.inke.pk2.model.InvitePkUser
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.model.LongHolderB
import org.greenrobot.eventbus.EventBus

class InviteListAdapter : RecyclerView.Adapter<InviteListAdapter.InviteItemHolder>() {

    /**
     * A null list counts as zero rows in getItemCount, and bind then shows nothing.
     */
    private var users: MutableList<InvitePkUser>? = null
    private var listener: OnInviteInterface? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): InviteItemHolder {
        return InviteItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pk_invite, parent, false))
    }

    override fun onBindViewHolder(holder: InviteItemHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = users?.size ?: 0

    inner class InviteItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val binding = ItemPkInviteBinding.bind(itemView)

        fun bind(position: Int) {
            users?.get(position)?.let { user ->
                ImageLoader.with(binding.userAvatar).load(user.oppPortrait)
                binding.usernameView.text = user.oppNick
                binding.levelView.setLevel(user.pLevel)

                binding.userAvatar.setOnClickListener { onProfileClick(user, it) }
                // The position is captured when the row is bound, so it is only correct until the
                // rows are rebound.
                binding.acceptView.setOnClickListener { onAcceptClick(this@InviteListAdapter, user, position, it) }
                binding.refuseView.setOnClickListener { onRefuseClick(this@InviteListAdapter, user, position, it) }

                binding.inviteMegaIv.visibility = if (user.mega) View.VISIBLE else View.GONE
            }
        }

        private fun onProfileClick(user: InvitePkUser, view: View) {
            EventBus.getDefault().post(LongHolderB(user.oppUid))
        }

        private fun onAcceptClick(adapter: InviteListAdapter, user: InvitePkUser, position: Int, view: View) {
            adapter.listener?.acceptPk(user, position)
        }

        private fun onRefuseClick(adapter: InviteListAdapter, user: InvitePkUser, position: Int, view: View) {
            adapter.listener?.refusePk(user.oppUid, user.oppStreamId)
            // A row is removed only while more than one user is left. With a single user left,
            // refusing asks the listener to close the dialog instead, so the list is never emptied
            // here.
            if (!adapter.users.isNullOrEmpty() && adapter.users!!.size > 1) {
                adapter.removeItem(position)
            } else {
                adapter.listener?.closeDialog()
            }
        }
    }

    /**
     * Does nothing unless the list is non-empty and the position is below its size; for example,
     * size 3 with position 3 is ignored.
     */
    fun removeItem(position: Int) {
        if (!users.isNullOrEmpty() && users!!.size > position) {
            users?.removeAt(position)
            notifyItemRemoved(position)
            // A full rebind after the removal refreshes the positions captured in every row's
            // click listeners to match the shifted indices.
            notifyDataSetChanged()
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, user: InvitePkUser)
    }

    fun getUsers(): MutableList<InvitePkUser>? {
        return users
    }

    fun setUsers(users: MutableList<InvitePkUser>?) {
        this.users = users
    }

    fun getListener(): OnInviteInterface? {
        return listener
    }

    fun setListener(listener: OnInviteInterface?) {
        this.listener = listener
    }
}

/*
 * Lists group users in a RecyclerView, each row showing an avatar, the nickname with a gender
 * icon, and an agree button. setUsers replaces the whole list and redraws every row, and rows read
 * from that shared list at bind time. Tapping the button only hands the row's GroupUserInfo to the
 * InviteTeamCallback. The adapter never changes checked itself, so the caller must update the data
 * and call setUsers again before the button switches to its agreed state.
 */
package chat.meme.inke.im.group.setting.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemInviteTeamItemBinding
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.schema.Gender
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader

class ApplyTeamAdapter(private val team: Team, val callback: InviteTeamCallback) : RecyclerView.Adapter<ApplyTeamAdapter.InviteTeamHolder>() {
    private var users: List<GroupUserInfo>? = null
    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var inflater: LayoutInflater? = null

    inner class InviteTeamHolder(private val binding: ItemInviteTeamItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // getItemCount is 0 for a null or empty list, so this guard only matters if bind is
            // reached some other way.
            if (users == null || users!!.isEmpty()) {
                return
            }
            val userInfo = users!![position]
            ImageLoader.with(binding.userAvatar)
                .placeholder(R.drawable.default_head_round)
                .load(userInfo.portrait)
            binding.userNick.text = userInfo.nick
            val gender = Gender.getGenderFromIndex(userInfo.gender)
            // The icon goes at the relative end of the nickname, on the right in left-to-right
            // layouts and on the left in right-to-left ones. Unknown gender indices get the gray
            // icon.
            when (gender) {
                Gender.GENDER_MALE -> binding.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_boy, 0)
                Gender.GENDER_FEMALE -> binding.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_girl, 0)
                else -> binding.userNick.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_sex_no_gray, 0)
            }
            // Checked rows show the agreed label in light gray and others show the agree label in
            // dark gray. Both keep the same rounded background and stay clickable.
            if (userInfo.checked) {
                binding.inviteBtn.setTextColor(Color.parseColor("#bcbcbc"))
                binding.inviteBtn.text = (itemView.context.resources.getText(R.string.family_group_join_agreed))
            } else {
                binding.inviteBtn.setTextColor(Color.parseColor("#3c3c3c"))
                binding.inviteBtn.text = (itemView.context.resources.getText(R.string.family_group_join_agree))
            }
            binding.inviteBtn.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_corner_12dp_ededed)
            binding.inviteBtn.setOnClickListener {
                notifyCallback(this@ApplyTeamAdapter, userInfo, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteTeamHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        val binding = ItemInviteTeamItemBinding.inflate(inflater!!, parent, false)
        return InviteTeamHolder(binding)
    }

    fun setUsers(dataList: List<GroupUserInfo>) {
        users = dataList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InviteTeamHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return if (users == null) 0 else users!!.size
    }

    interface InviteTeamCallback {
        fun callback(userInfo: GroupUserInfo)
    }

    companion object {

        private fun notifyCallback(inviteTeamAdapter: ApplyTeamAdapter, userInfo: GroupUserInfo, view: View) {
            inviteTeamAdapter.callback.callback(userInfo)
        }
    }
}

/*
 * Shows group users as selectable rows, each with an avatar, the nickname with a gender icon, and
 * a checkbox-style button. Selection state lives in each GroupUserInfo's checked field. A row
 * click flips it directly, tells the InviteTeamCallback, then redraws the whole list. Rows whose
 * isInvited is 1 are drawn as already handled and ignore clicks. mode only decides whether those
 * handled rows get the agreed label.
 */
package chat.meme.inke.im.group.setting.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.AdapterHandlerTeamBinding
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.schema.Gender
import chat.meme.inke.utils.CheckBoxDrawables
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader

class HandlerTeamAdapter(val mode: Int, private val team: Team, val callback: InviteTeamCallback) :
    RecyclerView.Adapter<HandlerTeamAdapter.InviteTeamHolder>() {
    private var users: List<GroupUserInfo>? = null

    interface InviteTeamCallback {
        fun callback(userInfo: GroupUserInfo)
    }

    fun setUsers(dataList: List<GroupUserInfo>) {
        users = dataList
        notifyDataSetChanged()
    }

    inner class InviteTeamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Built once per holder over the inflated adapter_handler_team view and reused on every
         * rebind.
         */
        private val binding = AdapterHandlerTeamBinding.bind(itemView)

        fun bind(position: Int) {
            if (users == null || users!!.isEmpty()) {
                return
            }
            val userInfo = users!![position]
            ImageLoader.with(binding.userAvatarView)
                .placeholder(R.drawable.default_head_round)
                .load(userInfo.portrait)
            binding.userNickView.text = (userInfo.nick)
            when (Gender.getGenderFromIndex(userInfo.gender)) {
                Gender.GENDER_MALE -> binding.userNickView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_boy, 0)
                Gender.GENDER_FEMALE -> binding.userNickView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_girl, 0)
                else -> binding.userNickView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cmn_ic_sex_no_gray, 0)
            }
            // Handled rows drop the checkbox background (0) and use the tcs color. With mode 2 the
            // text is not set here, so the view keeps whatever text it already had.
            if (userInfo.isInvited == 1) {
                binding.inviteBtn.setTextColor(itemView.resources.getColor(R.color.tcs))
                if (mode != 2) {
                    binding.inviteBtn.text = (itemView.context.getText(R.string.family_group_join_agreed))
                }
                CheckBoxDrawables.setBackground(binding.inviteBtn, 0)
            } else {
                // Selectable rows show no text, and the button's look comes only from the selected
                // or unselected checkbox drawable.
                binding.inviteBtn.text = ("")
                if (userInfo.checked) {
                    CheckBoxDrawables.setBackground(binding.inviteBtn, R.drawable.group_ckbox_small_s)
                } else {
                    CheckBoxDrawables.setBackground(binding.inviteBtn, R.drawable.group_ckbox_small_n)
                }
            }
            binding.container.setOnClickListener { v -> onItemClick(userInfo, this@HandlerTeamAdapter, v) }
        }

        private fun onItemClick(userInfo: GroupUserInfo, inviteTeamAdapter: HandlerTeamAdapter, view: View) {
            // Only isInvited 0 toggles; a value other than 0 or 1 still draws a checkbox in bind
            // but ignores taps. Example: a row with checked false becomes true, the callback sees
            // the updated object, and notifyDataSetChanged redraws it with group_ckbox_small_s.
            if (userInfo.isInvited == 0) {
                userInfo.checked = !userInfo.checked
                if (inviteTeamAdapter.callback != null) {
                    inviteTeamAdapter.callback.callback(userInfo)
                }
                inviteTeamAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: InviteTeamHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteTeamHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_handler_team, parent, false)
        return InviteTeamHolder(v)
    }

    override fun getItemCount(): Int {
        return if (users == null) 0 else users!!.size
    }
}

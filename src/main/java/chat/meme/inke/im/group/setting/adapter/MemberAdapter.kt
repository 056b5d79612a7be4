/*
 * Draws group members from NimUserInfo objects, parsing each user's extension JSON into a
 * MemeNumberInfo for the avatar and nickname. When editable, two extra cells follow the members,
 * an add cell and then a remove cell, so positions past the member list map to actions instead of
 * users. Clicks go through OnItemClickListener. Member cells call onClickHead with the parsed
 * info, and the two action cells call onClick with their position and a type code.
 */
package chat.meme.inke.im.group.setting.adapter

import imaging.ImageRequestOptions
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.im.group.model.MemeNumberInfo
import chat.meme.inke.utils.JsonUtils
import com.chika.live.R
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView

class MemberAdapter(private val editable: Boolean, val listener: OnItemClickListener) : RecyclerView.Adapter<MemberAdapter.InviteTeamHolder>() {

    interface OnItemClickListener {
        fun onClickHead(bean: MemeNumberInfo)
        fun onClick(position: Int, type: Int)
    }

    private var members: List<NimUserInfo>? = null

    fun setMembers(members: List<NimUserInfo>) {
        this.members = members
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (editable) {
            // Example: 3 members give 5 items, where positions 0 to 2 are members, 3 is add and 4
            // is remove. With no members set, the count is 2 and only the two action cells appear.
            2 + (members?.size ?: 0)
        } else {
            return members?.size ?: 0;
        }
    }

    fun isEditable(): Boolean {
        return editable
    }

    override fun onBindViewHolder(holder: InviteTeamHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteTeamHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_member_item, parent, false)
        return InviteTeamHolder(v)
    }

    inner class InviteTeamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val headView: MeMeDraweeView = itemView.findViewById(R.id.adapterMemberHead)
        private val nameView: TextView = itemView.findViewById(R.id.adapterMemberName)

        fun bind(position: Int) {
            var bean: MemeNumberInfo? = null;
            try {
                // Member positions are checked first. When not editable, the count equals the
                // member count, so every position lands here and the action branches are never
                // reached.
                if (members != null && members!!.size > position) {
                    // Member data comes from the JSON in the user's extension. A failed or null
                    // parse throws at bean!!, is caught below, and leaves the cell with the
                    // default head and an empty name.
                    nameView.text = ""
                    ImageLoader.with(headView)
                        .options(ImageRequestOptions.defaultOptions())
                        .loadResource(R.drawable.default_head_round)
                    bean = JsonUtils.fromJsonString(members!![position].extension, MemeNumberInfo::class.java)
                    ImageLoader.with(headView)
                        .options(ImageRequestOptions.defaultOptions())
                        .placeholder(R.drawable.default_head_round)
                        .load(bean!!.portraitUrl)
                    nameView.text = bean!!.nickName
                    nameView.visibility = View.VISIBLE
                } else if (itemCount - 2 == position) { // add
                    ImageLoader.with(headView)
                        .options(ImageRequestOptions.defaultOptions())
                        .loadResource(R.drawable.family_group_add)
                    nameView.visibility = View.GONE
                } else if (itemCount - 1 == position) { //del
                    ImageLoader.with(headView)
                        .options(ImageRequestOptions.defaultOptions())
                        .loadResource(R.drawable.family_group_reduce)
                    nameView.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The click handler captures this position and the parsed bean. bean stays null for
            // action cells and for members whose extension did not parse.
            val finalBean: MemeNumberInfo? = bean
            headView.setOnClickListener {
                onItemClick(this@MemberAdapter, position, finalBean, it)
            }
        }

        private fun onItemClick(memberAdapter: MemberAdapter, position: Int, memeNumberInfo: MemeNumberInfo?, v: View) {
            // Type 0 means a member, 1 the add cell (second to last) and 2 the remove cell (last);
            // when not editable, every cell is 0. Example with 3 members: position 3 gives 1 and
            // position 4 gives 2.
            var type = if (memberAdapter.isEditable()) {
                if (position == memberAdapter.itemCount - 2) {
                    1
                } else if (position == memberAdapter.itemCount - 1) {
                    2
                } else {
                    0
                }
            } else {
                0
            }

            if (memberAdapter.listener != null) {
                // A member click with no parsed info is dropped, since onClickHead needs a
                // non-null MemeNumberInfo.
                if (type == 0) {
                    //click user info
                    if (memeNumberInfo != null) {
                        memberAdapter.listener.onClickHead(memeNumberInfo)
                    }
                } else {
                    memberAdapter.listener.onClick(position, type)
                }
            }
        }
    }

    companion object {

    }
}

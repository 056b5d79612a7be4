/*
 * Lists recent IM sessions in a RecyclerView from a nullable mutable list handed in by
 * setRecentContacts. The adapter keeps that same list object rather than a copy, and it notifies
 * nothing when a list is set. Each bound row wraps its contact in RecentContactWrapper, or in
 * TeamRecentContactItem when the session category is 2. Position lookups by message id or team id
 * let callers update single rows. Until a list is set, the item count is 0 and appendContacts adds
 * nothing.
 */
package chat.meme.inke.im.messagelist

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chika.live.R
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import app.user.info.RecentContactWrapper
import app.customer.TeamRecentContactItem
import app.im.model.RecentSessionModel

class CustomerMessageAdapter : RecyclerView.Adapter<MessageItemHolder?>() {
    private var recentContacts: MutableList<RecentContact>? = null
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Linear scan that returns the first match or -1. TextUtils.equals treats two nulls as equal,
     * so a null uuid matches a contact whose recentMessageId is null.
     */
    private fun indexOfMessageId(uuid: String?): Int {
        if (recentContacts == null || recentContacts!!.isEmpty()) return -1
        var i = 0
        val length = recentContacts!!.size
        while (i < length) {
            if (TextUtils.equals(recentContacts!![i].recentMessageId, uuid)) return i
            i++
        }
        return -1
    }

    /**
     * 增加更多消息
     *
     * @param list
     */
    fun appendContacts(list: List<RecentContact>) {
        // With no list set, addAll is skipped but the full refresh still runs.
        recentContacts?.addAll(list)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        if (recentContacts == null || recentContacts!!.isEmpty()) return
        if (position < recentContacts!!.size) {
            recentContacts!!.remove(recentContacts!![position])
            notifyItemRemoved(position)
            // Rebinds the rows after the removed one so that the positions captured by their click
            // listeners stay current. With 5 items, removing index 1 leaves 4, and 4 - 1 = 3 rows
            // are rebound.
            notifyItemRangeChanged(position, recentContacts!!.size - position)
        }
    }

    fun getLastContact(): RecentContact? {
        if (recentContacts == null || recentContacts!!.isEmpty()) return null
        return recentContacts!![recentContacts!!.size - 1]
    }

    /** 根据群id查找对应会话的位置  */
    fun indexOfTeamContact(key: String?): Int {
        if (recentContacts == null || recentContacts!!.isEmpty() || TextUtils.isEmpty(key))
        //如果没有会话，或者传入的参数为null或者空字符串
            return -1
        var i = 0
        val length = recentContacts!!.size
        while (i < length) {
            //sessionType == SessionTypeEnum.Team如果是群聊类型消息，获取群id
            if (recentContacts!![i].sessionType != SessionTypeEnum.Team) {
                i++
                continue
            }
            if (TextUtils.equals(recentContacts!![i].contactId, key)) {
                //如果刚好等于传入的群id，则返回
                return i
            }
            i++
        }
        return -1
    }

    override fun onBindViewHolder(holder: MessageItemHolder, position: Int) {
        if (recentContacts == null || recentContacts!![position] == null) return
        val cnt = recentContacts!![position]
        var dto: RecentSessionModel<RecentContact> = RecentContactWrapper(cnt)
        if (dto.sessionCategory == 2) dto = TeamRecentContactItem(recentContacts!![position])
        holder.bind9(dto, position)
        // The listener reads the list by the position captured at bind time, so the list and its
        // notifications must stay in step or a click hits the wrong contact.
        holder.itemView.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (itemClickListener == null) return
                val cnt = recentContacts!![position]
                // Team rows are also passed on as a plain RecentContactWrapper, not as the
                // TeamRecentContactItem used for display.
                itemClickListener!!.onItemClick(holder, RecentContactWrapper(cnt))
            }
        })
    }

    fun updateMessageStatus(uuid: String, msgStatus: Int) {
        if (recentContacts == null || recentContacts!!.isEmpty()) return
        val index = indexOfMessageId(uuid)
        if (index >= 0 && index < recentContacts!!.size) {
            // The raw int is converted with MsgStatusEnum.statusOfValue, and only the first
            // contact with that message id is updated.
            recentContacts!![index].msgStatus = MsgStatusEnum.statusOfValue(msgStatus)
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int {
        return if (recentContacts == null) 0 else recentContacts!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageItemHolder {
        val item =
            LayoutInflater.from(parent.context).inflate(R.layout.item_message_list_follow, parent, false)
        // Every row uses the same layout, because viewType is ignored.
        return MessageItemHolder(item, true)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun getRecentContacts(): MutableList<RecentContact>? {
        return recentContacts
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after replacing the list.
     */
    fun setRecentContacts(recentContacts: MutableList<RecentContact>?) {
        this.recentContacts = recentContacts
    }

    interface OnItemClickListener {
        fun onItemClick(holder: MessageItemHolder, contact: RecentContactWrapper)
    }
}

/*
 * List view of all pending invites. It builds an InviteListAdapter over the list passed to
 * setUsers and sets itself as the adapter's listener. Accept, refuse and close calls from rows are
 * forwarded to its own listener, which is the dialog. setUsers has to come before onViewCreated,
 * because the adapter reads the list only at that point. refresh redraws the rows after the shared
 * list changes elsewhere.
 */
package chat.meme.inke.pk2.invite

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.pk2.model.InvitePkUser
import com.chika.live.R
import com.fenvonor.meme.common.ui.DividerDecoration
import com.fenvonor.meme.common.ui.fragment.LazyFragment

class MultiInviteFragment : LazyFragment(), OnInviteInterface {
    private var users: MutableList<InvitePkUser>? = null
    private var adapter: InviteListAdapter? = null
    private var listener: OnInviteInterface? = null

    override fun getLayoutId(): Int = R.layout.fragment_pk_invite_mult_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InviteListAdapter()
        adapter!!.setListener(this)
        adapter?.setUsers(users)

        val recyclerView: RecyclerView = view.findViewById(R.id.inviteRecyclerView)
        recyclerView.adapter = adapter
        // The layout manager and the 8 dp transparent divider are set only while a context is
        // attached.
        context?.let { context ->
            val decoration = DividerDecoration.newBuilder(context)
                .setColor(ContextCompat.getColor(context, R.color.transparent))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                .setOrientation(DividerDecoration.Builder.Orientation.VERTICAL)
                .setSizeDp(8).build()
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.addItemDecoration(decoration)
        }
    }

    override fun acceptPk(user: InvitePkUser, position: Int) {
        listener?.acceptPk(user, position)
    }

    override fun refusePk(oppUid: Long, oppStreamId: Long) {
        listener?.refusePk(oppUid, oppStreamId)
    }

    override fun closeDialog() {
        listener?.closeDialog()
    }

    /**
     * Does nothing before onViewCreated has created the adapter.
     */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Calling this after onViewCreated does not reach the adapter that already exists.
     */
    fun setUsers(users: MutableList<InvitePkUser>?) {
        this.users = users
    }

    fun setListener(listener: OnInviteInterface?) {
        this.listener = listener
    }
}

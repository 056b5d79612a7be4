/*
 * Shows a team's pending join applications and lets the user accept them one row at a time.
 * initParams must run first: it reads the Team from the arguments and builds the HandlerGroupModel
 * that initData and the adapter callback both use. initData asks the model for the application
 * list; each familyUsers result fills the adapter and records every applicant uid in
 * TeamApplyStore. Each groupUserInfo result marks the matching applicant as checked and drops it
 * from that store. Tapping a row calls acceptInvite with the team id, its creator and the value 2.
 */
package chat.meme.inke.im.group.setting.fragment.invite

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import account.TeamApplyStore
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state2.PointEvent
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.im.group.setting.adapter.ApplyTeamAdapter
import chat.meme.inke.im.group.setting.vm.HandlerGroupModel
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import org.greenrobot.eventbus.EventBus
import toast.ToastUtils

class ApplyGroupFragment: BaseOffLineFragment() {

    lateinit var viewModel: HandlerGroupModel
    private lateinit var team: Team
    private var adapter: ApplyTeamAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var applyUsers: List<GroupUserInfo>? = null
    private var pendingUsers: List<GroupUserInfo>? = null

    companion object {

        val TAG = ApplyGroupFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(team: Team): ApplyGroupFragment {
            val fragment = ApplyGroupFragment()
            val bundle = Bundle()
            // The key "TeamInfo" must match the one initParams reads back, and putSerializable
            // needs Team to be Serializable.
            bundle.putSerializable("TeamInfo", team)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_group_addition
    }

    override fun initParams() {
        // Without the arguments from newInstance this cast fails, because null cannot be cast to
        // the non-null Team.
        team = arguments?.getSerializable("TeamInfo") as Team
        viewModel = ViewModelProvider(this).get(HandlerGroupModel::class.java)
    }

    override fun initViews() {
        titleBar.setTitle(getString(R.string.family_group_application))
        titleBar.setRightIconVisibility(View.GONE)
        setupAdapter()
        emptyView = view?.findViewById(R.id.additionEmptyView)
    }

    override fun initData() {
        viewModel.fetchInviteAskList(team.id)
        viewModel.familyUsers.observe(this) { info ->
            val users = info?.list
            // A null info, a null list or an empty list all show the no-application text and hide
            // the list.
            if(users.isNullOrEmpty()) {
                emptyView?.visibility = View.VISIBLE
                emptyView?.text = getString(R.string.family_group_join_noapplication)
                recyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                applyUsers = users
                adapter?.setUsers(users)
                val list = ArrayList<String>()
                users.forEach {
                    list.add(it.uid)
                }
                // The uids of the whole current list are handed to TeamApplyStore, and then a
                // PointEvent is posted on the default EventBus.
                TeamApplyStore.getInstance().saveTeamApplies(list)
                EventBus.getDefault().post(PointEvent())
            }
        }

        viewModel.groupUserInfo.observe(this) { user ->
            user.let {
                // Until a non-empty familyUsers result arrives, applyUsers is null and an accepted
                // user is not marked. A match is flagged checked in place, and the same list is
                // given to the adapter again.
                applyUsers?.let { users ->
                    users.forEach { info ->
                        if(info.uid == it.uid) {
                            TeamApplyStore.getInstance().deleteTeamApply(info.uid)
                            info.checked = true
                        }
                    }
                    adapter?.setUsers(users)
                }
            }
        }

        viewModel.statusLiveData.observe(this) {
            ToastUtils.makeText(activity, getString(it), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs from initViews. Row taps go straight from the adapter callback to the model, so no
     * selection state is kept here.
     */
    private fun setupAdapter() {
        pendingUsers = ArrayList()
        recyclerView = view?.findViewById(R.id.additionRecycleView)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        adapter = ApplyTeamAdapter(team, object : ApplyTeamAdapter.InviteTeamCallback {
            override fun callback(user: GroupUserInfo) {
                viewModel.acceptInvite(team.id, team.creator, 2, user)
            }
        })
        recyclerView?.adapter = adapter
    }

    override fun onBackClick(v: View?) {
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun releaseResources() {
        viewModel.release()
    }
}

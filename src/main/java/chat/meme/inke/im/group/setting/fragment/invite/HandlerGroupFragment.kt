/*
 * Lists a team's users with checkboxes and, after a confirm dialog, either removes the checked
 * ones or adds them. teamType picks the mode and navigationType picks how back closes the screen.
 * Both are read from the arguments in initParams, which must run before the views are set up.
 * Checking a row updates selectedUsers and the count in the title bar, and confirming sends a copy
 * of that list to kickMembers or addMembers on HandlerGroupModel. The model's removedUsers result
 * then updates memberList, clears the selection and redraws the list.
 */
package chat.meme.inke.im.group.setting.fragment.invite

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.TeamApplyStore
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.im.group.model.MemeNumberInfo
import chat.meme.inke.im.group.setting.adapter.HandlerTeamAdapter
import chat.meme.inke.im.group.setting.vm.HandlerGroupModel
import chat.meme.inke.utils.JsonUtils
import com.chika.live.R
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import toast.ToastUtils

class HandlerGroupFragment: BaseOffLineFragment() {

    lateinit var viewModel: HandlerGroupModel
    private lateinit var team: Team
    private var adapter: HandlerTeamAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var memberList: MutableList<GroupUserInfo>? = null
    // 2 removes members, any other value adds members
    private var teamType: Int = 2
    // 2 finishes the activity on back, otherwise the back stack is popped
    private var navigationType: Int = 1
    /**
     * A caller can set this before the view is built. In remove mode, initViews then builds the
     * rows from it instead of asking the model.
     */
    var nimUsers: List<NimUserInfo>? = null
    /**
     * Holds the checked rows in the order they were checked; resetState empties it.
     */
    val selectedUsers: MutableList<GroupUserInfo> = mutableListOf()

    companion object {

        val TAG = HandlerGroupFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(team: Team, teamType: Int, navigationType: Int): HandlerGroupFragment {
            val fragment = HandlerGroupFragment()
            val bundle = Bundle()
            bundle.putSerializable("TeamInfo", team)
            bundle.putInt("TeamType", teamType)
            bundle.putInt("NavigationToType", navigationType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_group_addition
    }

    override fun initParams() {
        // getInt without a default returns 0 for a missing key, so the fallback of 1 applies only
        // when arguments itself is null.
        navigationType = arguments?.getInt("NavigationToType")?: 1
        team = arguments?.getSerializable("TeamInfo") as Team
        // With no arguments the !! throws; a missing key gives 2, which is the remove mode.
        teamType = arguments?.getInt("TeamType", 2)!!
        viewModel = ViewModelProvider(this).get(HandlerGroupModel::class.java)
    }

    override fun onBackClick(v: View?) {
        if(navigationType == 2) {
            finishActivity()
        } else {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * The views are bound before super.onViewCreated, which runs initViews, so that setupAdapter
     * finds the list to attach the adapter to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyView = view.findViewById(R.id.additionEmptyView)
        recyclerView = view.findViewById(R.id.additionRecycleView)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews() {
        titleBar.setRightIconVisibility(View.GONE)
        if(teamType == 2) {
            titleBar.setTitle(getString(R.string.family_group_member_remove))
            titleBar.setRightText(getString(R.string.family_group_remove))
        } else {
            titleBar.setTitle(getString(R.string.family_group_member_add))
            titleBar.setRightText(getString(R.string.family_group_add))
        }

        // The click does nothing while the selection is empty. Both dialog buttons share one
        // listener, and only the positive button acts.
        titleBar.setRightClickListener {
            if(selectedUsers.isNotEmpty()) {
                val alterDialog = AlertDialog.Builder(requireActivity())
                val listener =
                    DialogInterface.OnClickListener { dialog, wichButton ->
                        dialog.dismiss()
                        when (wichButton) {
                            DialogInterface.BUTTON_POSITIVE -> {
                                if (teamType == 2) {
                                    // A copy is passed, so the list the model receives stays
                                    // intact when resetState later clears selectedUsers.
                                    viewModel.kickMembers(team, selectedUsers.toMutableList())
                                } else {
                                    // The add is refused only when the team is already at or over
                                    // its limit. Selected users are not counted, so with 48 of 50
                                    // members and 5 selected, the add still goes ahead.
                                    if (team.memberCount >= team.memberLimit) {
                                        ToastUtils.makeText(
                                            activity,
                                            getString(R.string.family_group_add_full),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        // This leaves only the listener, and the dialog has
                                        // already been dismissed above.
                                        return@OnClickListener
                                    }
                                    viewModel.addMembers(team, selectedUsers.toMutableList())
                                }
                            }
                        }
                    }
                if (teamType == 2) {
                    alterDialog!!.setTitle(getString(R.string.family_group_remove_sure))
                    alterDialog.setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .show()
                } else {
                    alterDialog.setTitle(getString(R.string.family_group_add_sure))
                    alterDialog.setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .show()
                }
            }
        }
        setupAdapter()
        // The system back press is routed through onBackClick while this view lives, so both ways
        // back follow navigationType.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackClick(null)
                }
            })
        if(2 == teamType) {
            nimUsers?.let {
                try {
                    // The last entry of nimUsers is left out, so for 5 users take(4) converts the
                    // first 4. Each extension is parsed into MemeNumberInfo and mapped to an
                    // unchecked GroupUserInfo. An empty list makes take(-1) throw, and the catch
                    // falls back to a model fetch, as it does for any parse failure.
                    val groupInfos = it.take(it.size - 1).map {
                        val info = JsonUtils.fromJsonString(
                            it.extension,
                            MemeNumberInfo::class.java
                        )
                        GroupUserInfo(
                            info.uid.toString(),
                            info.nickName,
                            info.portraitUrl,
                            info.gender,
                            0,
                            "",
                            false
                        )
                    }
                    showMembers(groupInfos.toMutableList())
                } catch (e: Exception) {
                    e.printStackTrace()
                    viewModel.fetchFamilyUsers(team.id, teamType)
                }
            }?: run {
                viewModel.fetchFamilyUsers(team.id, teamType)
            }
        } else {
            viewModel.fetchFamilyUsers(team.id, teamType)
        }
    }

    override fun initData() {
        // A null info or null list shows the empty view here. An empty list goes through
        // showMembers, which also shows the empty view.
        viewModel.dataLiveData.observe(this) { info ->
            if(info?.list == null) {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                showMembers(info.list!!.toMutableList())
            }
        }

        viewModel.statusLiveData.observe(this) {
            ToastUtils.makeText(activity, getString(it), Toast.LENGTH_LONG).show()
        }

        viewModel.removedUsers.observe(this) {
            if(teamType == 2) {
                // Each returned user is dropped from TeamApplyStore and from memberList.
                // List.remove matches by equals, so a user that equals no entry stays in the list.
                it.forEach {
                    TeamApplyStore.getInstance().deleteTeamApply(it.uid)
                    memberList?.remove(it)
                }
            } else {
                it.forEach { tmp ->
                    var target: GroupUserInfo? = null
                    memberList?.let { ml ->
                        for (info in ml) {
                            if (info.uid == tmp.uid) {
                                target = info
                                break
                            }
                        }
                        target?.let { targetUser ->
                            tmp.isInvited = 1
                        }
                    }

                }
            }
            // This runs after every result in both modes, so the selection and the title count are
            // cleared once the action finishes.
            resetState()
            if(memberList == null || memberList?.size == 0) {
                emptyView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                memberList?.let {
                    adapter?.setUsers(it)
                }
            }
        }
    }

    private fun showMembers(users: MutableList<GroupUserInfo>) {
        // An empty list only toggles the views and leaves memberList as it was.
        if(users.isEmpty()) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            memberList = users
            adapter?.setUsers(users)
        }
    }

    private fun setupAdapter() {
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        // The adapter passes the toggled row, and its checked flag decides whether the row is
        // added to or removed from selectedUsers. For example, three checked rows in remove mode
        // make the right text the remove label followed by 3, in the brand colour.
        adapter = HandlerTeamAdapter(teamType, team, object : HandlerTeamAdapter.InviteTeamCallback {
            override fun callback(user: GroupUserInfo) {
                if(user.checked) {
                    selectedUsers.add(user)
                } else {
                    selectedUsers.remove(user)
                }
                if (selectedUsers.size > 0) {
                    if(teamType == 2) {
                        titleBar.setRightText(getString(R.string.family_group_remove) + "${selectedUsers.size}")
                    } else {
                        titleBar.setRightText(getString(R.string.family_group_add) + "${selectedUsers.size}")
                    }
                    titleBar.getRightTextView().setTextColor(ContextCompat.getColor(activity!!, R.color.brand_color))
                } else {
                    resetState()
                }
                // The right text is enabled only while at least one row is checked.
                titleBar.getRightTextView().setEnabled(selectedUsers.isNotEmpty())
            }
        })
        recyclerView?.adapter = adapter
    }

    /**
     * Called when the last row is unchecked and after each removedUsers result. It greys the right
     * text, drops the count from its label and empties selectedUsers.
     */
    private fun resetState() {
        val resource = ContextCompat.getColor(requireActivity(), R.color.text_color_secondary)
        titleBar.getRightTextView().setTextColor(resource)
        if (teamType == 2) {
            titleBar.setRightText(getString(R.string.family_group_remove))
        } else {
            titleBar.setRightText(getString(R.string.family_group_add))
        }
        selectedUsers.clear()
    }

    override fun releaseResources() {
        viewModel.release()
    }


}

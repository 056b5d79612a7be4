/*
 * A settings screen for one NIM team (group chat). It reads the team id from its arguments and
 * asks SettingGroupModel to look up the team and load its members. It then renders two model
 * LiveData streams: team info goes to onTeamChanged and member profiles go to onMembersChanged. A
 * NIM team-update observer refreshes the same views while the fragment is visible. Controls are
 * enabled or hidden depending on whether the current user is the team creator, and each editable
 * row opens a sub-fragment in R.id.groupLayout on the back stack. EventBus delivers activity
 * results for the cover picker, exit toggles and point resets between onCreate and onDestroy.
 */
package chat.meme.inke.im.group.setting.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import imaging.ImageRequestOptions
import app.state2.PointEvent
import app.state2.ToggleState
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.activity.GeneralUserInfoActivity
import chat.meme.inke.answer.base.BaseOffLineFragment
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.im.group.model.MemeNumberInfo
import chat.meme.inke.im.group.setting.adapter.MemberAdapter
import chat.meme.inke.im.group.setting.fragment.invite.ApplyGroupFragment
import chat.meme.inke.im.group.setting.fragment.invite.HandlerGroupFragment
import chat.meme.inke.im.group.setting.vm.SettingGroupModel
import chat.meme.inke.manager.PhotoAlbumManager
import chat.meme.inke.utils.PortraitPicker
import chat.meme.inke.utils.TextViewDrawableHelper
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.fenvonor.meme.common.image.ImageLoader
import intent.result.ActivityResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils

class SettingGroupFragment : BaseOffLineFragment() {

    companion object {

        /**
         * The returned fragment has no arguments, so the caller must set a Bundle holding a
         * "TeamInfo" Team before it is shown; initParams casts that value to a non-null Team and
         * throws when it is absent.
         */
        @JvmStatic
        fun newInstance(): SettingGroupFragment {
            return SettingGroupFragment()
        }

        /**
         * Exposes the private simple class name so other code can tag this fragment, for example
         * as a back-stack name.
         */
        val tag: String
            get() = TAG

        private val TAG = SettingGroupFragment::class.java.simpleName
    }

    private var badgeIcon: SimpleDraweeView? = null
    /**
     * Stays null until the model's team LiveData delivers a value. While it is null,
     * isGroupCreator returns false, so the screen behaves as a non-creator view.
     */
    private var team: Team? = null
    /**
     * Set in initParams and read by initViews, the team observer, exit and icon upload, so
     * initParams must run before any of them.
     */
    private lateinit var groupId: String
    private var adapter: MemberAdapter? = null
    /**
     * Kept so that releaseResources can unregister the same Observer instance that initData
     * registered.
     */
    private var teamObserver: Observer<List<Team>>? = null
    /**
     * Kept so that activity results arriving through updateBadgeInfo reach the picker that started
     * the crop.
     */
    private var portraitPicker: PortraitPicker? = null
    /**
     * Comes from the "IsShowPoint" argument and is cleared by PointEvent. It only affects the
     * apply dot the next time bindTeam runs.
     */
    private var isShowPoint = false

    // views
    private var groupNameTipsTv: AppCompatTextView? = null
    private var groupNameTv: AppCompatTextView? = null
    private var groupCoverTipsTv: AppCompatTextView? = null
    private var announcementLayout: View? = null
    private var applyTipsTv: View? = null
    private var exitTipsTv: View? = null
    private var queryAllMemberTv: View? = null
    private var applyPoint: View? = null
    private var memberRecycle: RecyclerView? = null
    private var announcementView: View? = null
    private var applyTv: View? = null
    private var familyBadgeRight: View? = null
    private var announcementTv: AppCompatTextView? = null
    private var memberLayout: ViewGroup? = null

    // view model
    lateinit var viewModel: SettingGroupModel
    /**
     * Every member received so far, de-duplicated by account. It is cleared before each reload so
     * that removed members drop out.
     */
    private val memberList = mutableListOf<NimUserInfo>()
    /**
     * The truncated subset given to the adapter. It is rebuilt in place by showMembers.
     */
    private val displayedMembers = mutableListOf<NimUserInfo>()

    val badgeIconView: SimpleDraweeView?
        get() = badgeIcon

    override fun getLayoutId(): Int = R.layout.fragment_setting_group

    override fun initParams() {
        // Scoped to this fragment, so the model and its LiveData live as long as the fragment
        // does.
        viewModel = ViewModelProvider(this).get(SettingGroupModel::class.java)
        val teamInfo = arguments?.getSerializable("TeamInfo") as Team
        isShowPoint = arguments?.getBoolean("IsShowPoint", false) ?: false
        groupId = teamInfo.id
    }

    override fun showTitleBar(): Boolean {
        return true
    }

    override fun initViews() {
        groupNameTipsTv = view?.findViewById(R.id.groupNameTipsTv)
        groupNameTv = view?.findViewById(R.id.groupNameTv)
        groupCoverTipsTv = view?.findViewById(R.id.groupCoverTipsTv)
        announcementLayout = view?.findViewById(R.id.groupAnnouncementLayout)
        applyTipsTv = view?.findViewById(R.id.groupApplyTipsTv)
        exitTipsTv = view?.findViewById(R.id.groupExitTipsTv)
        queryAllMemberTv = view?.findViewById(R.id.queryAllMemberTv)
        applyPoint = view?.findViewById(R.id.groupApplyPoint)
        badgeIcon = view?.findViewById(R.id.groupBadgeIcon)
        memberRecycle = view?.findViewById(R.id.groupMemberRecycle)
        announcementView = view?.findViewById(R.id.groupAnnouncementView)
        applyTv = view?.findViewById(R.id.groupApplyTv)
        familyBadgeRight = view?.findViewById(R.id.familyBadgeRight)
        announcementTv = view?.findViewById(R.id.groupAnnouncementTv)
        memberLayout = view?.findViewById(R.id.groupMemberLayout)

        titleBar.setTitle(getString(R.string.family_group_groupmessages))
        groupNameTipsTv?.setOnClickListener { onGroupNameTipsClick(it) }
        groupNameTv?.setOnClickListener { onGroupNameClick(it) }
        groupCoverTipsTv?.setOnClickListener { onGroupCoverClick() }
        announcementLayout?.setOnClickListener { onAnnouncementClick(it) }
        applyTipsTv?.setOnClickListener { onApplyClick(it) }
        exitTipsTv?.setOnClickListener { onExitClick(it) }
        queryAllMemberTv?.setOnClickListener { onQueryAllClick(it) }

        // Binds immediately only when a team is already held; otherwise binding waits for
        // onTeamChanged.
        team?.let { bindTeam(it) }
        // Empties the accumulated list before initTeamMembersData refills it through
        // onMembersChanged.
        memberList.clear()
        viewModel.searchTeam(groupId)
        viewModel.initTeamMembersData(groupId)
    }

    override fun initData() {
        // team info
        viewModel.dataLiveData.observe(this) { team -> onTeamChanged(team) }
        // team member
        viewModel.getUserInfos().observe(this) { users -> onMembersChanged(users) }
        // register observer
        teamObserver = Observer { teams -> onTeamsUpdated(teams) }
        // The second argument true registers the observer; releaseResources passes false with the
        // same instance to remove it.
        NIMClient.getService(TeamServiceObserver::class.java).observeTeamUpdate(teamObserver, true)
    }

    override fun releaseResources() {
        // releaseRepostory is also called from onDestroy, so the model may be released twice.
        viewModel.releaseRepostory()
        teamObserver?.let {
            NIMClient.getService(TeamServiceObserver::class.java).observeTeamUpdate(it, false)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the @Subscribe handlers below only fire between
        // these two callbacks.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.releaseRepostory()
        EventBus.getDefault().unregister(this)
    }

    private fun bindTeam(team: Team) {
        val isCreator = isGroupCreator()
        if (isCreator) {
            // The apply dot can only appear for the creator, and only while isShowPoint is set.
            if (this.isShowPoint) {
                applyPoint?.visibility = View.VISIBLE
            } else {
                applyPoint?.visibility = View.GONE
            }
            exitTipsTv?.visibility = View.GONE
            setNextIconVisible(true)
            announcementView?.visibility = View.VISIBLE
            applyTipsTv?.visibility = View.VISIBLE
            applyTv?.visibility = View.VISIBLE
            familyBadgeRight?.visibility = View.VISIBLE
        } else {
            applyPoint?.visibility = View.GONE
            applyTv?.visibility = View.GONE
            applyTipsTv?.visibility = View.GONE
            familyBadgeRight?.visibility = View.GONE
            announcementView?.visibility = View.GONE
            exitTipsTv?.visibility = View.VISIBLE
            setNextIconVisible(false)
        }
        // 传入状态
        groupNameTipsTv?.isEnabled = isCreator
        groupNameTv?.isEnabled = isCreator
        announcementLayout?.isEnabled = isCreator
        applyTipsTv?.isEnabled = isCreator
        exitTipsTv?.isEnabled = !isCreator
        groupCoverTipsTv?.isEnabled = isCreator
        groupNameTv?.text = team.name?.replace("\n", "")?.trim().toString()
        // Newlines are removed before the emptiness check, so an announcement made only of
        // newlines and spaces hides the text view.
        val announcement = team.announcement?.replace("\n", "")?.trim()
        if (!TextUtils.isEmpty(announcement)) {
            announcementTv?.text = announcement
            announcementTv?.visibility = View.VISIBLE
        } else {
            announcementTv?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(team.icon)) {
            ImageLoader.with(badgeIcon!!).options(ImageRequestOptions.defaultOptions()).load(team.icon)
        }
    }

    /**
     * Caps the grid at 13 entries for the creator and 15 for others, and shows the "query all"
     * control when the list is cut. For example, 20 users for a creator gives 13 shown with the
     * control visible, while 15 users for a member gives all 15 with the control hidden.
     */
    private fun showMembers(users: List<NimUserInfo>) {
        displayedMembers.clear()
        if (isGroupCreator()) {
            if (users.size > 13) {
                displayedMembers.addAll(users.take(13))
                queryAllMemberTv?.visibility = View.VISIBLE
            } else {
                displayedMembers.addAll(users)
                queryAllMemberTv?.visibility = View.GONE
            }
        } else {
            if (users.size > 15) {
                displayedMembers.addAll(users.take(15))
                queryAllMemberTv?.visibility = View.VISIBLE
            } else {
                displayedMembers.addAll(users)
                queryAllMemberTv?.visibility = View.GONE
            }
        }
        // Passes the shared displayedMembers instance, which is cleared and refilled on the next
        // call.
        adapter?.setMembers(displayedMembers)
    }

    private fun initMemberList() {
        // Five columns, so 15 entries fill three rows.
        memberRecycle?.layoutManager = GridLayoutManager(activity, 5)
        adapter = MemberAdapter(isGroupCreator(), object : MemberAdapter.OnItemClickListener {

            // Types 1 and 2 both open HandlerGroupFragment with the held team and differ only in
            // the second argument. Nothing happens while team is null.
            override fun onClick(postion: Int, type: Int) {
                when (type) {
                    1 -> {
                        team?.let {
                            val fragment = HandlerGroupFragment.newInstance(it, 1, 1 )
                            requireActivity().supportFragmentManager.beginTransaction()
                                .replace(R.id.groupLayout, fragment)
                                .addToBackStack(HandlerGroupFragment.TAG)
                                .commit()
                        }
                    }
                    2 -> {
                        team?.let {
                            val fragment = HandlerGroupFragment.newInstance(it, 2, 1)
                            requireActivity().supportFragmentManager.beginTransaction()
                                .replace(R.id.groupLayout, fragment)
                                .addToBackStack(HandlerGroupFragment.TAG)
                                .commit()
                            // commit() only schedules the transaction, so nimUsers is assigned
                            // before the new fragment starts. It receives the full memberList, not
                            // the truncated grid list.
                            fragment.nimUsers = memberList
                        }
                    }
                }
            }

            override fun onClickHead(memeNumberInfo: MemeNumberInfo) {
                GeneralUserInfoActivity.start(activity, memeNumberInfo.uid)
            }
        })
        memberRecycle?.adapter = adapter
    }

    private fun onGroupNameTipsClick(view: View) {
        team?.let {
            val fragment = SettingGroupNameFragment.newInstance(it)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.groupLayout, fragment)
                .addToBackStack(SettingGroupNameFragment.TAG)
                .commit()
        }
    }

    private fun onGroupNameClick(view: View) {
        team?.let {
            val fragment = SettingGroupNameFragment.newInstance(it)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.groupLayout, fragment)
                .addToBackStack(SettingGroupNameFragment.TAG)
                .commit()
        }
    }

    /**
     * The creator gets the ic_next end drawable on the name; others get resource 0 passed instead.
     */
    private fun setNextIconVisible(visible: Boolean) {
        if (visible)
            TextViewDrawableHelper.setEndDrawable(groupNameTv, R.drawable.ic_next)
        else
            TextViewDrawableHelper.setEndDrawable(groupNameTv, 0)
    }

    private fun onGroupCoverClick() {
        pickPortrait()
    }

    private fun onAnnouncementClick(view: View) {
        team?.let {
            val fragment = SettingAnnouncementFragment.newInstance(it)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.groupLayout, fragment)
                .addToBackStack(SettingAnnouncementFragment.TAG)
                .commit()
        }
    }

    private fun onApplyClick(view: View) {
        team?.let {
            val fragment = ApplyGroupFragment.newInstance(it)
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.groupLayout, fragment)
                .addToBackStack(ApplyGroupFragment.TAG)
                .commit()
        }
    }

    private fun onExitClick(view: View) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(getString(R.string.family_group_delete_pop))
        // One listener serves both buttons; onExitConfirmed dismisses the dialog either way and
        // acts only on BUTTON_POSITIVE.
        val listener = DialogInterface.OnClickListener { di, i -> onExitConfirmed(di, i) }
        builder.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).show()
    }

    private fun onExitConfirmed(di: DialogInterface, i: Int) {
        di.dismiss()
        when(i) {
            DialogInterface.BUTTON_POSITIVE -> {
                viewModel.quitTeam(groupId, "")
            }
        }
    }

    /**
     * Shows every accumulated member, ignoring the 13 or 15 limit, until the next showMembers call
     * truncates again.
     */
    private fun onQueryAllClick(view: View) {
        queryAllMemberTv?.visibility = View.GONE
        adapter?.setMembers(memberList)
    }

    /**
     * team is assigned first, so isGroupCreator below reads the new value. A null team therefore
     * counts as non-creator, shows the removed toast and finishes the activity.
     */
    private fun onTeamChanged(teamInfo: Team?) {
        team = teamInfo
        if (teamInfo != null && teamInfo.isMyTeam) {
            // The adapter is rebuilt on every team change, so it picks up the current creator flag
            // and then gets the last displayed list.
            initMemberList()
            adapter?.setMembers(displayedMembers)
            bindTeam(teamInfo)
            titleBar.setTitle(getString(R.string.family_group_groupmessages) + "（" + teamInfo.memberCount + "）")
        } else {
            Log.d(TAG, "registerObserver: 不在群聊中")
            if (!isGroupCreator()) {
                ToastUtils.makeText(activity, getString(R.string.family_group_removed), Toast.LENGTH_LONG).show()
            }
            finishActivity()
        }
    }

    private fun onTeamsUpdated(teams: List<Team>) {
        // Skips updates when the fragment is detached, not added, or not visible to the user.
        if (activity == null || !isAdded || isDetached || !userVisibleHint) {
            Log.d(TAG, "registerObserver: 当前页面已经销毁")
            return
        }
        // Walks backwards from the end, so when several entries share groupId the last one wins.
        val iterator = teams.listIterator(teams.size)
        var currentTeam: Team? = null
        while (iterator.hasPrevious()) {
            val team = iterator.previous()
            if (team.id == groupId) {
                currentTeam = team
                break
            }
        }
        currentTeam?.let {
            // Unlike bindTeam, the name and announcement are set as received, without stripping
            // newlines or toggling the announcement's visibility.
            it.name?.let { groupNameTv?.text = it }
            it.announcement?.let { announcementTv?.text = it }
            if (!TextUtils.isEmpty(it.icon)) {
                ImageLoader.with(badgeIcon!!).options(ImageRequestOptions.defaultOptions()).load(it.icon)
            }
            titleBar.setTitle(getString(R.string.family_group_groupmessages) + "（" + it.memberCount + "）")
            // Clears and reloads members, since a team update may reflect members joining or
            // leaving.
            memberList.clear()
            viewModel.initTeamMembersData(it.id)
        }
    }

    /**
     * Merges users into memberList by account without duplicates. For example, memberList [A, B]
     * plus users [A, C] gives [A, B, C]. If the current user is missing from users, the method
     * returns without updating the grid; a non-creator is told they were removed and the activity
     * finishes. A null list hides the member section.
     */
    private fun onMembersChanged(users: List<NimUserInfo>?) {
        if (users != null) {
            users.forEach { user ->
                memberList.firstOrNull { it.account == user.account } ?: run {
                    memberList.add(user)
                }
            }
            users.firstOrNull { it.account == PersonalInfoHandler.getUserInfo().uid.toString() } ?: run {
                if (!isGroupCreator() && activity != null && !requireActivity().isFinishing) {
                    ToastUtils.makeText(activity, getString(R.string.family_group_removed), Toast.LENGTH_LONG).show()
                    finishActivity()
                }
                return
            }
            memberLayout?.visibility = View.VISIBLE
            showMembers(users)
        } else {
            memberLayout?.visibility = View.GONE
        }
    }

    private fun pickPortrait() {
        // Requires the host activity to be a BaseActivity; the cast throws otherwise.
        portraitPicker = PortraitPicker(activity as BaseActivity)
        portraitPicker!!.show(object: PortraitPicker.CropCallback {
            override fun onComplete(uri: Uri?) {
                // Uploads the cropped file path. Only when the response carries a URL and the
                // badge view exists does it show that URL and store it as the team icon through
                // the view model.
                uri?.path?.let { path ->
                    PhotoAlbumManager.uploadImage(path) { response ->
                        val key = response?.data?.url
                        if (key != null && badgeIcon != null) {
                            ImageLoader.with(badgeIcon!!).options(ImageRequestOptions.defaultOptions()).load(key)
                            viewModel.updateTeamIcon(groupId, key)
                        }
                    }
                }
            }
            override fun onError(msg: String?) {
                Log.d(TAG, "onError: $msg")
            }
        })
    }

    private fun isGroupCreator(): Boolean {
        // Compares the team's creator account with the logged-in uid as a string; it returns false
        // while team is null.
        return team?.creator == PersonalInfoHandler.getUserInfo().uid.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBadgeInfo(updateBadgeInfo: ActivityResult) {
        // Forwards activity results received over EventBus to the picker, if one was created.
        portraitPicker?.onActivityResult(updateBadgeInfo.resultCode, updateBadgeInfo.requestCode, updateBadgeInfo.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitGroupEvent(event: ToggleState) {
        // Only non-creators close the screen, and only when the toggle is enabled.
        if (!isGroupCreator() && event.enabled) {
            finishActivity()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePointEvent(event: PointEvent) {
        // Only clears the flag; a dot that is already visible stays until bindTeam runs again.
        isShowPoint = false
    }
}

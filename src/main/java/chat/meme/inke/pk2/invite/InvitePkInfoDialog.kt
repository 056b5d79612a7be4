/*
 * Dialog that runs the queue of incoming PK invites in pendingUsers. The first invite is shown in
 * SingleInviteFragment. Tapping newMsgView switches to MultiInviteFragment, which shares the same
 * queue object. Accepting calls the presenter; reply code 0 shows PKMatchedFragment and then
 * dismisses the dialog after 500 ms. Failures move on to the next queued invite. setInitialUser
 * has to be called before the view is built, because initData and onViewCreated both read
 * initialUser.
 */
package chat.meme.inke.pk2.invite

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import chat.meme.infrastructure.ui.BaseDialogFragment
import chat.meme.inke.StreamingApplication
import chat.meme.inke.live.core.vm.GlobalVarViewModel
import chat.meme.inke.pk.proto.AcceptPKParams
import chat.meme.inke.pk2.model.InvitePkUser
import chat.meme.inke.pk2.presenter.NewPkPresenter
import chat.meme.inke.pk2.presenter.OnPkListener
import chat.meme.inke.utils.NetworkUtils
import com.chika.live.R
import toast.ToastUtils
import java.util.concurrent.CopyOnWriteArrayList

class InvitePkInfoDialog : BaseDialogFragment(), OnInviteInterface, OnPkListener.OnPkCallBack {
    private lateinit var newMsgView: TextView
    private var titleIcon: ImageView? = null

    private lateinit var singleInviteFragment: SingleInviteFragment
    private lateinit var multiInviteFragment: MultiInviteFragment
    private lateinit var matchedFragment: PKMatchedFragment

    private var pendingPkUser: InvitePkUser? = null
    private var globalVarViewModel: GlobalVarViewModel? = null
    private var initialUser: InvitePkUser? = null
    private var pkPresenter: OnPkListener = NewPkPresenter(lifecycle)
    /**
     * Copy-on-write list, so refusePk can remove entries while looping over it, and the adapter
     * can hold the same list while it changes.
     */
    private val pendingUsers = CopyOnWriteArrayList<InvitePkUser>()

    /**
     * Set to false once the list view is shown; showNextInvite only updates the single view while
     * this is true.
     */
    private var singleMode: Boolean = true
    private var accepting: Boolean = false
    /**
     * Posted after a successful accept. It is removed in onDestroyView and in
     * dismissAllowingStateLoss so it cannot run on a dismissed dialog.
     */
    private val dismissRunnable = Runnable { dismissSelf(this@InvitePkInfoDialog) }

    override fun useCustomStyle(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pk_invite_info
    }

    override fun initArguments(bundle: Bundle?) {
    }

    override fun initView() {
        setNewMsgView(findViewById(R.id.inviteNewMsgView) as TextView)
        setCanceledOnTouchOutside(false)
        globalVarViewModel = ViewModelProvider(requireActivity())[GlobalVarViewModel::class.java]
    }

    override fun initData() {
        accepting = false
        singleInviteFragment = SingleInviteFragment()
        initialUser?.let { singleInviteFragment.showInvite(it) }
        singleInviteFragment.setListener(this)
        showFragment(singleInviteFragment)
        newMsgView.setOnClickListener { onInviteMoreClick(it) }
        // The initial invite joins the queue so that accept, refuse and the list view all see it.
        initialUser?.let { pendingUsers.add(it) }
    }

    private fun onInviteMoreClick(view: View) {
        singleMode = false
        multiInviteFragment = MultiInviteFragment()
        multiInviteFragment.setListener(this)
        // Hands over the live queue rather than a copy, so rows the adapter removes on refuse also
        // leave pendingUsers.
        multiInviteFragment.setUsers(pendingUsers)
        showFragment(multiInviteFragment)
        newMsgView.visibility = View.GONE
    }

    private fun showFragment(fragment: Fragment) {
        // replace keeps at most one child fragment inside inviteContent.
        childFragmentManager.beginTransaction().replace(R.id.inviteContent, fragment).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        StreamingApplication.app().appComponent().handler().removeCallbacks(dismissRunnable)
    }

    override fun acceptPk(user: InvitePkUser, position: Int) {
        if (!NetworkUtils.checkNetwork()) return
        accepting = true
        pendingPkUser = user
        val acceptPKParams = AcceptPKParams(true)
        acceptPKParams.oppStreamId = user.oppStreamId
        acceptPKParams.oppUid = user.oppUid
        // The accepted user leaves the queue before the reply comes back, so a failed reply moves
        // on to the next remaining invite rather than showing this one again.
        pendingUsers.find { it.oppUid == user.oppUid }?.let { pendingUsers.remove(it) }
        if (::multiInviteFragment.isInitialized) {
            multiInviteFragment.refresh()
        }
        pkPresenter.acceptPk(acceptPKParams, this)
    }

    override fun onCallBackAcceptPk(code: Int, isSuccess: Boolean) {
        super.onCallBackAcceptPk(code, isSuccess)
        // Replies that arrive after the dialog is hidden or its view is gone are dropped.
        if (!isVisible || context == null || view == null) {
            return
        }
        if (!isSuccess) {
            showNextInvite()
            return
        }

        // Codes 100023 and 1 show a failure toast and move on. Code 0 is a match. Any other code
        // only closes the dialog when no invites are left.
        when (code) {
            100023, 1 -> {
                ToastUtils.makeText(context, R.string.pk_invitefail).show()
                showNextInvite()
            }

            0 -> {
                ToastUtils.makeText(context, R.string.live_pkcall_accept_toast).show()
                newMsgView.visibility = View.GONE
                // pendingPkUser is the user from the latest acceptPk call.
                pendingPkUser?.let {
                    matchedFragment = PKMatchedFragment()
                    matchedFragment.setPkUserInfo(it.oppPortrait, it.oppNick)
                    showFragment(matchedFragment)
                    globalVarViewModel?.setVisibleFlag(true)
                }
                // The 500 ms delay lets the matched view show briefly before the dialog closes.
                StreamingApplication.app().appComponent().handler().postDelayed(dismissRunnable, 500)
            }

            else -> {
                if (isPendingEmpty()) {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * pendingUsers[0] is the newest invite, because addInvite inserts at index 0. In list mode
     * nothing is redrawn here, since acceptPk already refreshed the list.
     */
    private fun showNextInvite() {
        if (isPendingEmpty()) {
            dismissAllowingStateLoss()
        } else if (singleMode) {
            singleInviteFragment.showInvite(pendingUsers[0])
            if (pendingUsers.isEmpty() || pendingUsers.size == 1) {
                newMsgView.visibility = View.GONE
            }
        }
    }

    override fun refusePk(oppUid: Long, oppStreamId: Long) {
        if (!NetworkUtils.checkNetwork()) return
        ToastUtils.makeText(context, R.string.live_pkcall_declined_toast).show()
        val acceptPKParams = AcceptPKParams(false)
        acceptPKParams.oppStreamId = oppStreamId
        acceptPKParams.oppUid = oppUid
        // Refusal goes through acceptPk with false. Its reply does not land in onCallBackAcceptPk.
        pkPresenter.acceptPk(acceptPKParams, this)

        // Only the single view updates the queue here. In the list view the adapter removes the
        // row itself. For example, queue [B, A] and refusing A leaves [B] and hides newMsgView; a
        // queue of one closes the dialog.
        if (singleInviteFragment.isVisible) {
            if (pendingUsers.size > 1) {
                for (user in pendingUsers) {
                    if (user.oppUid == oppUid) {
                        pendingUsers.remove(user)
                    }
                }

                if (pendingUsers.size <= 1) newMsgView.visibility = View.GONE
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun closeDialog() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // The dismiss listener is notified and the delayed dismiss is cancelled before the real
        // dismissal, so closing never runs twice through dismissRunnable.
        onDismissListener?.onDismiss()
        StreamingApplication.app().appComponent().handler().removeCallbacks(dismissRunnable)
        super.dismissAllowingStateLoss()
    }

    fun addInvite(user: InvitePkUser) {
        // A user whose oppUid is already queued is ignored.
        if (pendingUsers.any { it.oppUid == user.oppUid }) {
            return
        }
        if (::singleInviteFragment.isInitialized) {
            // The new-invite hint appears only while the single view is visible, the hint is
            // hidden, and no matched view is showing.
            if (singleInviteFragment.isVisible && newMsgView.visibility != View.VISIBLE) {
                if (::matchedFragment.isInitialized) {
                    if (!matchedFragment.isVisible) {
                        newMsgView.visibility = View.VISIBLE
                    }
                } else {
                    newMsgView.visibility = View.VISIBLE
                }
            }
        }

        pendingUsers.add(0, user)

        if (::multiInviteFragment.isInitialized) {
            multiInviteFragment.refresh()
        }

        // With more than one invite queued, the title switches from the mega logo to the normal
        // logo.
        if (pendingUsers.size > 1) {
            titleIcon?.setImageResource(R.drawable.pk_logo)
        }
    }

    private fun isPendingEmpty(): Boolean = pendingUsers.isEmpty()

    private fun dismissSelf(dialog: InvitePkInfoDialog) {
        dialog.dismissAllowingStateLoss()
    }

    fun getNewMsgView(): TextView {
        return newMsgView
    }

    fun setNewMsgView(newMsgView: TextView) {
        this.newMsgView = newMsgView
    }

    fun setInitialUser(initialUser: InvitePkUser?) {
        this.initialUser = initialUser
    }

    fun isAccepting(): Boolean {
        return accepting
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleIcon = view.findViewById(R.id.pkTitleIcon)
        // The mega logo is used only when the initial user is the sole queued invite and is mega.
        if (pendingUsers.size == 1 && initialUser!!.mega) {
            titleIcon?.setImageResource(R.drawable.pk_mega_logo)
        } else {
            titleIcon?.setImageResource(R.drawable.pk_logo)
        }
    }
}

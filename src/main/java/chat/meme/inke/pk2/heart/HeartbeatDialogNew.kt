/*
 * Shows a full-height heart-match bottom sheet with the user's portrait on the left, an opponent
 * slot on the right, and one action button whose text, colour and click handler follow an integer
 * state. configure or updateStateWithEvent sets that state, and refreshView sends it to the idle,
 * matching, matched or failed view setup. Each setup wires the button to the host's
 * FinishLiveCallback. While matching, HeartbeatModel LiveData drives heartbeatObserver, which
 * raises the shared HeartBeatManagerNew.lastStatus count and cycles online users' portraits
 * through an Rx interval, while a self-reposting Runnable shows time elapsed since setStartTime.
 * onDismiss unwinds the subscription, animators, observer and timer.
 */
package chat.meme.inke.pk2.heart

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import chat.meme.inke.StreamingApplication
import chat.meme.inke.bean.response.UserLiteInfo
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.live.friends.HeartbeatInfo
import chat.meme.inke.live.friends.HeartbeatModel
import chat.meme.inke.pk2.heart.model.WelnoRaRsp
import chat.meme.inke.pk2.tab.HeartLmMatchAnimView
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.DateUtils2
import app.click.ThrottledClickListener
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import com.fenvonor.meme.common.ui.BaseBottomSheet
import app.util2.DisplayUtil
import app.model.OpenHeartBeatEvent
import imaging.ImageRequestOptions
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import rx.Subscription
import app.scheduler.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Heart beat match dialog.
 */
class HeartbeatDialogNew : BaseBottomSheet() {

    /**
     * View references are looked up in onViewCreated and are null before it, so every use goes
     * through a safe call; the public ones can be read by other classes but only set here.
     */
    var tipsTextView: AppCompatTextView? = null
        private set
    var timerText: TextView? = null
        private set
    var rightAvatar: MeMeDraweeView? = null
        private set
    private var matchAnimView: HeartLmMatchAnimView? = null
    private var closeView: View? = null
    private var closeButton: ImageView? = null
    private var constraintView: View? = null
    private var leftAvatar: MeMeDraweeView? = null
    private var matchedAvatar: MeMeDraweeView? = null
    private var tipsText: AppCompatTextView? = null
    private var actionText: AppCompatTextView? = null
    private var actionButton: ImageView? = null
    var rightAnimImage: ImageView? = null
        private set

    /**
     * Kept so playAvatarSwapAnimation can cancel a running swap before starting another.
     */
    private var translationAnimator: AnimatorSet? = null
    /**
     * Built by initRotateAnimator in newInstance, before any view exists; on an instance made
     * another way it stays null and the start and cancel calls do nothing.
     */
    private var rotateAnimator: ValueAnimator? = null
    private var finishLiveCallback: FinishLiveCallback? = null
    /**
     * Read by refreshView and both close handlers; written by configure, updateStateWithEvent,
     * reset and the deferred failure branch.
     */
    private var state: Int = 0
    private var inviteEvent: OpenHeartBeatEvent? = null
    private var exitConfirmDialog: AlertDialog? = null
    /**
     * Survives across interval subscriptions, so a new cycle continues from where the last one
     * stopped; the modulo in the tick keeps it in range.
     */
    private var avatarIndex: Int = 0
    /**
     * Assigned in onViewCreated; onDismiss and observeHeartbeatInfo read it, so both must run
     * after the view has been created.
     */
    private lateinit var scheduleModel: HeartbeatModel
    var subscription: Subscription? = null
    private var scaleAnimator: ValueAnimator? = null
    private var alphaAnimator: ValueAnimator? = null
    /**
     * Cleared in onDismiss, so the first heartbeat of the next session adds to lastStatus again.
     */
    private var matchingActive: Boolean = false
    /**
     * The idle, failed and matched handlers record their click time here; any click within
     * clickIntervalMs of that time is ignored on top of ThrottledClickListener's own throttling.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMs: Long = 1000
    private var startTime: Long = 0L
    /**
     * Only kept while state is 2: updateStateWithEvent clears it for any other state, and the
     * change-user click clears it too.
     */
    private var transferable: Boolean = false
    /**
     * Chooses the layout in onCreateView and decides whether a failure or cancel stays in this
     * sheet or hands back to the parent dialog, so it must be set through configure before the
     * view is created.
     */
    private var dialogMode: Boolean = false

    /**
     * When non-null, matching shows this invitee's portrait instead of the spinning icon, and
     * heartbeatObserver does not start cycling portraits.
     */
    private var inviteData: WelnoRaRsp.WelnoRaListData? = null

    /**
     * Reposts itself before setting the text so ticks continue every second; for example, with
     * startTime 65 000 ms in the past, 65 seconds are formatted. The chain stops once timerText is
     * null or detached.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val attached = timerText?.isAttachedToWindow ?: return
            if (attached) {
                val elapsedMs = System.currentTimeMillis() - startTime
                timerText?.postDelayed(this, 1000)
                timerText?.text = DateUtils2.formatElapsed(elapsedMs / 1000, true)
            }
        }
    }

    /**
     * Each emission refreshes the count; in state 1 without an invitee it also restarts the
     * portrait cycle over info.list.
     */
    private val heartbeatObserver = object : Observer<HeartbeatInfo> {
        override fun onChanged(info: HeartbeatInfo) {
            // Only the first event of a session changes the count. From lastStatus 0 with
            // onlineNum 40 and a random part of 15, it becomes 55; from a non-zero value only the
            // random part is added. setMatching(true) then holds it fixed.
            if (!isMatching()) {
                // The shown count grows by a random 13..19 on top of the online number
                HeartBeatManagerNew.lastStatus = if (HeartBeatManagerNew.lastStatus == 0) {
                    HeartBeatManagerNew.lastStatus + (info.onlineNum + (Math.random() * 7 + 13).toInt())
                } else {
                    HeartBeatManagerNew.lastStatus + (Math.random() * 7 + 13).toInt()
                }
                setMatching(true)
            }
            tipsTextView?.text = HeartBeatManagerNew.lastStatus.toString()
            // States other than matching only get the count refreshed.
            if (state != 1) return
            val avatars = info.list
            if (inviteData != null) return
            // A new heartbeat replaces the running cycle instead of stacking a second interval on
            // it.
            if (subscription != null && !subscription!!.isUnsubscribed) {
                subscription?.unsubscribe()
            }
            // Cycle the right avatar through the online users' portraits
            subscription = Observable.interval(330L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe({
                    // Drops a tick that arrives after the subscription was cancelled.
                    if (subscription != null && subscription!!.isUnsubscribed) return@subscribe
                    avatarIndex = avatarIndex % avatars.size
                    rightAvatar?.let { avatar ->
                        ImageLoader.with(avatar)
                            .options(
                                ImageRequestOptions()
                                    .setBorderColor(Color.parseColor("#ffffff"))
                                    .setBorderWidth(DisplayUtil.dpToPx(2f))
                                    .setRoundAsCircle(true)
                            )
                            .placeholder(R.drawable.default_head)
                            .load(avatars[avatarIndex])
                    }
                    avatarIndex++
                }) { it.printStackTrace() }
        }
    }

    /**
     * Does nothing when the state is unchanged, so a repeated event for the same state neither
     * replaces inviteEvent nor refreshes the view.
     */
    fun updateStateWithEvent(newState: Int, event: OpenHeartBeatEvent) {
        if (state == newState) return
        state = newState
        inviteEvent = event
        if (state != 2) {
            transferable = false
        }
        refreshView()
    }

    /**
     * Both layouts are searched for the same ids in onViewCreated; an id missing from the chosen
     * layout leaves its field null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (dialogMode) {
            inflater.inflate(R.layout.dialog_heart_beat, container, false)
        } else {
            inflater.inflate(R.layout.fragment_heart_match_ui, container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rotateAnimator?.cancel()
        timerText?.apply { removeCallbacks(timerRunnable) }
    }

    /**
     * Stops every running source of callbacks so nothing touches the views after the sheet closes.
     * Manager states 4 and 5 go back to 0, and other manager states are kept.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
        scaleAnimator?.let {
            it.removeAllUpdateListeners()
            if (it.isRunning) it.cancel()
        }
        alphaAnimator?.let {
            it.removeAllUpdateListeners()
            if (it.isRunning) it.cancel()
        }
        exitConfirmDialog?.let { if (it.isShowing) it.cancel() }
        // The observer is only removed here when an invite event is set and LiveData still has
        // observers; otherwise the view lifecycle owner detaches it.
        if (inviteEvent != null && scheduleModel.liveData.hasObservers()) {
            scheduleModel.liveData.removeObserver(heartbeatObserver)
        }
        val current = HeartBeatManagerNew.instance
        if (current.getHeartBeatState() == 5 || current.getHeartBeatState() == 4) {
            current.setHeartBeatState(0)
        }
        matchingActive = false
        timerText?.apply { removeCallbacks(timerRunnable) }
        notifyDismissed(true)
    }

    /**
     * The order matters: scheduleModel must exist before refreshView, because the matching setup
     * calls observeHeartbeatInfo, and the views must be bound before either.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackPage("match_popup_show")
        scheduleModel = ViewModelProvider(this).get(HeartbeatModel::class.java)
        tipsTextView = view.findViewById(R.id.heartbeatTips2)
        timerText = view.findViewById(R.id.exitLiveDurationTimerTv)
        rightAvatar = view.findViewById(R.id.heartbeatRightDrawee)
        matchAnimView = view.findViewById(R.id.heartbeatCenterDrawee)
        closeView = view.findViewById(R.id.heartBeatClose)
        closeButton = view.findViewById(R.id.leaveLiveBtn)
        constraintView = view.findViewById(R.id.dialogHeatConstraint)
        leftAvatar = view.findViewById(R.id.heartbeatLeftDrawee)
        matchedAvatar = view.findViewById(R.id.heartbeatMatchedDrawee)
        tipsText = view.findViewById(R.id.heartbeatTips)
        actionText = view.findViewById(R.id.startMatchingTv)
        actionButton = view.findViewById(R.id.startMatchingBtn)
        rightAnimImage = view.findViewById(R.id.heartbeatRightAnimDrawee)
        refreshView()
        observeHeartbeatInfo()
        // Starts the one-second tick chain; onDestroyView and onDismiss remove it.
        timerText?.post(timerRunnable)
    }

    /**
     * Clears any match visuals: the centre animation resets, and cancelling the rotation sets the
     * icon back to 0 degrees through its cancel listener.
     */
    private fun showIdleState() {
        matchedAvatar?.visibility = View.GONE
        matchAnimView?.visibility = View.VISIBLE
        matchAnimView?.resetAnimation()
        updateOpponentIcon(false)
        rotateAnimator?.cancel()
        tipsText?.text = getString(R.string.RM_try_RandomMatch_3)
        rightAvatar?.apply {
            ImageLoader.with(this)
                .options(
                    ImageRequestOptions()
                        .setBorderColor(Color.parseColor("#ffffff"))
                        .setBorderWidth(DisplayUtil.dpToPx(2f))
                        .setRoundAsCircle(true)
                )
                .placeholder(R.drawable.default_head)
                .loadResource(R.drawable.heart_beat_icon_def)
        }
        actionButton?.setBackgroundResource(R.drawable.bg_24dp_fe4380_ff3c50)
        actionText?.setTextColor(resources.getColor(R.color.white))
        actionText?.text = getString(R.string.RM_matchnow)
        actionButton?.isEnabled = true
        // Asks the host to start matching with showNotice true; the sheet's state changes only
        // when the host calls updateStateWithEvent.
        actionButton?.setOnClickListener(ThrottledClickListener { view ->
            if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) return@ThrottledClickListener
            Log.d(TAG, "startMatchPk: ")
            lastClickTime = System.currentTimeMillis()
            AnalyticsTracker.trackPage("match_now_click")
            finishLiveCallback?.startMatchPk(true)
        })
    }

    /**
     * Same layout as idle but with retry text and its own analytics event.
     */
    private fun showFailedState() {
        matchedAvatar?.visibility = View.GONE
        matchAnimView?.visibility = View.VISIBLE
        matchAnimView?.resetAnimation()
        updateOpponentIcon(false)
        rotateAnimator?.cancel()
        tipsText?.text = getString(R.string.RM_fill)
        actionText?.text = getString(R.string.RM_encore)
        actionButton?.background = resources.getDrawable(R.drawable.bg_24dp_fe4380_ff3c50)
        actionText?.setTextColor(resources.getColor(R.color.white))
        actionButton?.isEnabled = true
        actionButton?.setOnClickListener(ThrottledClickListener { view ->
            if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) return@ThrottledClickListener
            Log.d(TAG, "heatBeatMatchedFailStatus: ")
            lastClickTime = System.currentTimeMillis()
            AnalyticsTracker.trackPage("match_again_click")
            finishLiveCallback?.startMatchPk(true)
        })
    }

    /**
     * Shows the matched pair, either offering a user switch when transferable or running an
     * automatic close sequence.
     */
    private fun showMatchedState() {
        matchedAvatar?.visibility = View.VISIBLE
        rightAnimImage?.visibility = View.INVISIBLE
        rightAvatar?.visibility = View.VISIBLE
        matchAnimView?.resetAnimation()
        // Without an opponent portrait the right avatar keeps the default icon that refreshView
        // set.
        inviteEvent?.oppPortrait?.let { portrait ->
            rightAvatar?.apply {
                ImageLoader.with(this)
                    .options(
                        ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#ffffff"))
                            .setBorderWidth(DisplayUtil.dpToPx(2f))
                            .setRoundAsCircle(true)
                    )
                    .placeholder(R.drawable.default_head)
                    .load(portrait)
            }
        }
        if (transferable) {
            tipsText?.text = getString(R.string.RM_onemore)
            actionText?.text = getString(R.string.RM_transuser)
            actionText?.setTextColor(resources.getColor(R.color.white))
            actionButton?.background = resources.getDrawable(R.drawable.bg_24dp_ff8c51_ffb328)
            actionButton?.isEnabled = true
            matchAnimView?.visibility = View.VISIBLE
        } else {
            matchAnimView?.visibility = View.INVISIBLE
            if (inviteData == null) {
                tipsText?.text = getString(R.string.non_screem_pk_matching_success)
            } else {
                tipsText?.text = getString(R.string.meetchat_invit_succes_toast)
            }
            playAvatarSwapAnimation()
            // The host scheduler shows the success image after 300 ms and closes the sheet after
            // 2500 ms; showConnectSuccess checks whether the fragment is still attached because it
            // runs late.
            StreamingApplication.getInstance2().getComponent().getScheduler().postDelayed({ showConnectSuccess() }, 300L)
            StreamingApplication.getInstance2().getComponent().getScheduler().postDelayed({ dismissDelayed() }, 2500L)
            actionText?.text = getString(R.string.RM_cancel_match)
            actionButton?.background = resources.getDrawable(R.drawable.bg_24dp_10aaaaaa)
            actionText?.setTextColor(resources.getColor(R.color.color_40_3c3c3c))
            // A disabled button gets no clicks, so the change-user handler set below only fires in
            // the transferable branch.
            actionButton?.isEnabled = false
        }
        actionButton?.setOnClickListener(ThrottledClickListener { view ->
            if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) return@ThrottledClickListener
            Log.d(TAG, "changeUser: ")
            lastClickTime = System.currentTimeMillis()
            AnalyticsTracker.trackPage("switch_user_click")
            finishLiveCallback?.changeUser()
            transferable = false
        })
    }

    /**
     * Starts the centre animation and re-registers the heartbeat observer; random matching and an
     * invite show the right slot differently.
     */
    private fun showMatchingState() {
        AnalyticsTracker.trackPage("matching_news_show")
        matchedAvatar?.visibility = View.GONE
        matchAnimView?.visibility = View.VISIBLE
        matchAnimView?.startAnimation()
        if (inviteData == null) {
            rightAnimImage?.visibility = View.VISIBLE
            rightAvatar?.visibility = View.INVISIBLE
            updateOpponentIcon(true)
            rotateAnimator?.start()
            tipsText?.text = getString(R.string.RM_doing)
        } else {
            rightAnimImage?.visibility = View.INVISIBLE
            rightAvatar?.visibility = View.VISIBLE
            val params = ImageRequestOptions()
            params.setRoundAsCircle(true)
            rightAvatar?.let {
                ImageLoader.with(it).options(params).load(inviteData?.portrait)
            }
            tipsText?.text = getString(R.string.live_pkcall_pk_friends_inviting)
        }
        actionText?.text = getString(R.string.RM_cancel_match)
        actionButton?.background = resources.getDrawable(R.drawable.bg_24dp_10aaaaaa)
        actionText?.setTextColor(resources.getColor(R.color.color_40_3c3c3c))
        // This also runs from onViewCreated; LiveData accepts the same observer again with the
        // same owner, and loadHeartbeat is requested again.
        observeHeartbeatInfo()
        actionButton?.setOnClickListener(ThrottledClickListener { view ->
            if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) return@ThrottledClickListener
            Log.d(TAG, "cancelMatchPk: ")
            finishLiveCallback?.cancelMatchPk()
            // In sheet mode cancelling returns to the parent dialog and closes this sheet; in
            // dialog mode the sheet stays open.
            if (!dialogMode) {
                finishLiveCallback?.showParentHeartBeatDialog()
                dismiss()
            }
        })
    }

    /**
     * Turns 0 to 360 degrees each second without end (repeatCount -1) at a constant rate; updates
     * are skipped once the fragment is detached.
     */
    private fun initRotateAnimator() {
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatCount = -1
            addUpdateListener {
                if (isDetached) return@addUpdateListener
                rightAnimImage?.rotation = it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    rightAnimImage?.rotation = 0f
                }
            })
        }
    }

    /**
     * Runs 300 ms after the matched state, so it returns early if the fragment has lost its
     * context or been detached.
     */
    private fun showConnectSuccess() {
        if (context == null || isDetached) return
        matchedAvatar?.apply {
            ImageLoader.with(this).loadResource(R.drawable.connectlive_success)
        }
    }

    private fun dismissDelayed() {
        dismiss()
    }

    /**
     * Only stores values and refreshes nothing, so it takes effect when the view is next created
     * or refreshView runs.
     */
    fun configure(state: Int, event: OpenHeartBeatEvent?, dialogMode: Boolean, transferable: Boolean) {
        this.dialogMode = dialogMode
        this.transferable = transferable
        this.state = state
        this.inviteEvent = event
    }

    /**
     * Stops any portrait cycle, reloads the count font from assets, resets the right avatar, then
     * builds the state's view. It needs an attached context because requireContext throws without
     * one.
     */
    fun refreshView() {
        subscription?.let { if (!it.isUnsubscribed) it.unsubscribe() }
        val typeface = Typeface.createFromAsset(requireContext().assets, "fonts/BebasNeue-Regular.ttf")
        tipsTextView?.typeface = typeface
        tipsTextView?.text = HeartBeatManagerNew.lastStatus.toString()
        rightAvatar?.let { avatar ->
            ImageLoader.with(avatar)
                .options(
                    ImageRequestOptions()
                        .setBorderColor(Color.parseColor("#ffffff"))
                        .setBorderWidth(DisplayUtil.dpToPx(2f))
                        .setRoundAsCircle(true)
                )
                .placeholder(R.drawable.default_head)
                .loadResource(R.drawable.heart_beat_icon_def)
        }
        matchAnimView?.visibility = View.VISIBLE
        // 0 and 3: idle, 1: matching, 2: matched, 4: failed
        when (state) {
            0, 3 -> showIdleState()
            2 -> showMatchedState()
            1 -> showMatchingState()
            4 -> {
                AnalyticsTracker.trackPage("match_fail_show")
                if (dialogMode) {
                    showFailedState()
                } else {
                    // In sheet mode the handoff is posted so it runs after the current pass; state
                    // returns to 0 before the sheet closes.
                    view?.post {
                        finishLiveCallback?.showParentHeartBeatDialog()
                        state = 0
                        dismiss()
                    }
                }
            }
        }
        // While matching, closing first asks for confirmation, and the match is cancelled only on
        // OK.
        closeView?.setOnClickListener {
            if (state == 1) showExitConfirmDialog() else dismiss()
        }
        // Logs which state the exit came from (states 3 and 4 log nothing), then closes the sheet
        // and asks the host to finish the cast.
        closeButton?.setOnClickListener {
            when (state) {
                0 -> AnalyticsTracker.trackProperty("match_out_click", "show")
                1 -> AnalyticsTracker.trackProperty("match_out_click", "matching")
                2 -> AnalyticsTracker.trackProperty("match_out_click", "end")
            }
            dismiss()
            finishLiveCallback?.finishCast()
        }
        // An empty listener makes the container clickable, so taps on it are consumed there and do
        // not reach the view beneath.
        constraintView?.setOnClickListener { }
        // The left avatar is only loaded when user info with a portrait URL is available.
        val userInfo: UserLiteInfo? = PersonalInfoHandler.getUserInfo()
        userInfo?.portraitUrl?.let { portraitUrl ->
            leftAvatar?.apply {
                ImageLoader.with(this)
                    .options(
                        ImageRequestOptions()
                            .setBorderColor(Color.parseColor("#ffffff"))
                            .setBorderWidth(DisplayUtil.dpToPx(2f))
                            .setRoundAsCircle(true)
                    )
                    .placeholder(R.drawable.default_head)
                    .load(portraitUrl)
            }
        }
    }

    /**
     * Exceptions from the framework dismiss are printed instead of thrown, so the delayed and
     * posted dismiss calls cannot crash the caller.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses viewLifecycleOwner, so it is only valid while the view exists; LiveData removes the
     * observer when the view is destroyed.
     */
    fun observeHeartbeatInfo() {
        scheduleModel.loadHeartbeat()
        scheduleModel.liveData.observe(viewLifecycleOwner, heartbeatObserver)
    }

    /**
     * Clears the invite and returns to idle without redrawing; the next refreshView shows the idle
     * state.
     */
    fun reset() {
        inviteData = null
        state = 0
    }

    /**
     * Both buttons close the confirmation; only OK cancels the match and closes the sheet.
     */
    private fun handleExitConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finishLiveCallback?.cancelMatchPk()
            dismiss()
        }
    }

    /**
     * Kept in a field so onDismiss can cancel it if it is still showing; building it needs the
     * fragment to be attached to an activity.
     */
    private fun showExitConfirmDialog() {
        val listener = DialogInterface.OnClickListener { dialog, which -> handleExitConfirm(dialog, which) }
        exitConfirmDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.RM_window_1))
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .show()
    }

    override fun isExpandedOnShow(): Boolean = true
    override fun isSkipCollapsed(): Boolean = true
    override fun isFullHeight(): Boolean = true
    override fun getDimAmount(): Float = 0.6f

    /**
     * The two avatars move 35 dp toward each other and back together over 400 ms; the left one
     * shifts by +shift and the right one by -shift.
     */
    private fun playAvatarSwapAnimation() {
        translationAnimator?.cancel()
        val shift = DisplayUtil.dpToPxFloat(35f)
        val left = ObjectAnimator.ofFloat(leftAvatar, View.TRANSLATION_X, 0f, shift, 0f).apply {
            duration = 400L
            interpolator = AccelerateDecelerateInterpolator()
        }
        val right = ObjectAnimator.ofFloat(rightAvatar, View.TRANSLATION_X, 0f, -shift, 0f).apply {
            duration = 400L
            interpolator = AccelerateDecelerateInterpolator()
        }
        translationAnimator = AnimatorSet().apply {
            play(left).with(right)
            start()
        }
    }

    /**
     * true shows the matching icon and false the placeholder opponent photo.
     */
    private fun updateOpponentIcon(isRandom: Boolean) {
        if (isRandom) {
            rightAnimImage?.setImageResource(R.drawable.heart_icon_screen)
        } else {
            rightAnimImage?.setImageResource(R.drawable.heart_opp_photo)
        }
    }

    /**
     * Must be set before the state is refreshed, because the matching and matched setups read it
     * when they build the view.
     */
    fun setInviteData(data: WelnoRaRsp.WelnoRaListData?) {
        inviteData = data
    }

    fun setFinishLiveCallback(callback: FinishLiveCallback?) {
        finishLiveCallback = callback
    }

    fun setStartTime(start: Long) {
        startTime = start
    }

    /**
     * Controls whether the next heartbeat adds to the shared count.
     */
    fun isMatching(): Boolean = matchingActive
    fun setMatching(active: Boolean) {
        matchingActive = active
    }

    override fun getTheme(): Int = R.style.Translucent_BottomSlideDialog_NoPaddingBottom

    companion object {
        private val TAG = HeartbeatDialogNew::class.java.getSimpleName()

        /**
         * Created non-cancelable, so the sheet closes only through its own buttons and timers; the
         * rotation animator is built here.
         */
        fun newInstance(): HeartbeatDialogNew {
            val fragment = HeartbeatDialogNew()
            fragment.setCancelable(false)
            fragment.initRotateAnimator()
            return fragment
        }
    }

    /**
     * Implemented by the host; this sheet calls it to start, cancel or switch a match, end the
     * cast, or return to the parent dialog.
     */
    interface FinishLiveCallback {
        fun changeUser()
        fun cancelMatchPk()
        fun startMatchPk(showNotice: Boolean)
        fun finishCast()
        fun showParentHeartBeatDialog()
        fun closeHeartBeat()
    }
}

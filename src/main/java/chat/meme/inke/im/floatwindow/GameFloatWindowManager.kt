/*
 * Shows game-invite overlays on top of the current activity's content frame and starts games from
 * them, with all state held in this singleton's fields. There are two overlays: a float window
 * (WindowInviteView) opened from chat and auto-dismissed by the main handler after 10 s, and an
 * invite banner (GameInviteView) removed by a scheduler DismissRunnable after 5 or 8 s. Triggers
 * such as live-list refreshes or a 30 s home wait call showTrackedFloat, whose tracking callback
 * may lead to showTrackedGameInvite. Accepting an invite checks the game room over the network and
 * opens the game full screen; if the game is missing it is downloaded first and the join resumes
 * from downloadListener. An overlay can attach only after activity has been set by showFromChat,
 * showTrackedFloat or showGameInviteView, and dismissFloatWindow(true) or reset drop that
 * reference.
 */
package chat.meme.inke.im.floatwindow

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.BaseActivity
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.game.cocos_game.meCatRun.BaseMeCocosFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunFragment
import chat.meme.inke.game.cocos_game.meCatRun.MeCatRunJSBridge
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.InteractionListInfo
import chat.meme.inke.home.game.download.HomeGameDownloadListener
import chat.meme.inke.home.game.model.CheckGameRoomRsp
import chat.meme.inke.im.chat.ChatActivity
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.DateUtils2
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.NetworkUtils

import com.chika.live.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.fenvonor.meme.common.BaseApplication

import app.user.info.GameAttachment
import app.util2.DisplayUtil
import app.util2.PreferenceStore2
import app.download3.HomeGameDownloadManager
import app.download3.HomeGameDownloadNotifier
import app.game.notification.GameInviteView
import app.game.notification.GameTrackDispatcher
import app.game.notification.TrackPage
import app.game.notification.WindowInviteView
import toast.ToastUtils
import app.tracking.TrackingReporter

/**
 * Acts as the click listener for the float window and for tracked banners; showGameInviteView lets
 * the caller pass a different listener.
 */
object GameFloatWindowManager : IOnViewClickListener {
    private val TAG = GameFloatWindowManager::class.java.simpleName
    /**
     * Posted to StreamingApplication.mainHandler, not to the task scheduler, so it has to be
     * removed through that same handler.
     */
    private var autoDismissRunnable: Runnable? = null
    /**
     * The activity's android.R.id.content frame, looked up again each time an overlay is shown and
     * set to null by dismissFloatWindow.
     */
    private var container: FrameLayout? = null
    var activity: FragmentActivity? = null
    private var floatView: WindowInviteView? = null
    /**
     * True from the moment the float view is added until dismissFloatWindow runs; while it is
     * true, scheduleInviteTrack does nothing.
     */
    private var floatWindowShown = false
    /**
     * Set the first time a robot game model is shown in the float window and never cleared in this
     * object, so after that scheduleInviteTrack always returns early.
     */
    private var robotShown = false
    private var inviteView: GameInviteView? = null
    private var trackCallback: OnGameTrackCallback? = null
    private var inviteRunnable: InviteTrackRunnable? = null
    private var dismissRunnable: DismissRunnable? = null
    /**
     * Time of the last tracked banner; showTrackedFloat ignores calls made within 60 000 ms of it,
     * and reset sets it back to 0.
     */
    private var lastTrackTime = 0L
    /**
     * Counts live refreshes inside a 10 s window that starts at the first counted refresh
     * (refreshWindowStart).
     */
    private var refreshCount = 0
    private var refreshWindowStart = 0L
    /**
     * One-shot 30 s timer; because postDismissWait only posts while this is null, there is at most
     * one pending wait.
     */
    private var waitDismissRunnable: Runnable? = null
    /**
     * Keyed by gameId and filled together with pendingInvitedUsers in onEnterClickNewGame; each
     * entry holds an invite whose game is still downloading.
     */
    private var pendingMessages: HashMap<String, ImGameMessageModel>? = null
    private var pendingInvitedUsers: HashMap<String, GameInvitedUser>? = null
    /**
     * Applied only to the invite banner's layout params; the float window uses a fixed 45 dp
     * margin instead.
     */
    var topMargin = 0
    /**
     * Registered with the download manager when an invite needs a download, and removed once no
     * pending invites are left.
     */
    private val downloadListener: HomeGameDownloadListener = object : HomeGameDownloadListener {
        override fun startDownload(gameId: String?, type: Int) {
            HomeGameDownloadNotifier.onDownloadStart(this, gameId, type)
        }

        override fun updateDownload(gameId: String, progress: Int, total: Int) {}
        override fun downloadSuccess(gameId: String, type: Int, useOld: Boolean) {
            HomeGameDownloadManager.getInstance().unmarkDownloading(type, gameId)
            // Downloads that were not started from an invite in this object are only unmarked.
            if (pendingMessages == null
                || pendingMessages!!.isEmpty()
                || !pendingMessages!!.containsKey(gameId)
            ) {
                return
            }
            val invitedUser = pendingInvitedUsers?.remove(gameId)
            val model = pendingMessages!!.remove(gameId)
            if (invitedUser != null && model != null) {
                // The join happens only when the live tab is in one of these two states; in any
                // other state the entry has already been removed, so the invite is dropped.
                if (currentLiveState == TrackPage.LIVE_TAB_BACKGROUND || currentLiveState == TrackPage.LIVE_TAB_RESUME) {
                    checkAndJoinGameRoom(
                        model,
                        invitedUser,
                    )
                }
                // Unregisters only after the last pending game finishes, so several parallel
                // downloads keep the listener attached.
                if (pendingMessages!!.isEmpty()) HomeGameDownloadManager.getInstance().removeDownloadListener(this)
            }
        }

        // This overload only forwards to the notifier; unmarking and joining happen in the
        // three-argument downloadSuccess.
        override fun downloadSuccess(
            gameId: String?,
            type: Int,
            useOld: Boolean,
            installPath: String?,
        ) {
            HomeGameDownloadNotifier.onDownloadSuccess(this, gameId, type, useOld, installPath)
        }

        // A failed download silently discards the pending invite from both maps, and the listener
        // stays registered.
        override fun downloadFail(gameId: String, type: Int) {
            HomeGameDownloadManager.getInstance().unmarkDownloading(type, gameId)
            if (pendingMessages == null
                || pendingMessages!!.isEmpty()
                || !pendingMessages!!.containsKey(gameId)
            ) {
                return
            }
            pendingMessages?.remove(gameId)
            pendingInvitedUsers?.remove(gameId)
        }
    }
    /**
     * Set by callers; only currentLiveState is read here, to decide whether a finished download
     * may join the room.
     */
    var previousLiveState = TrackPage.LIVE_FINISH_INIT
    var currentLiveState = TrackPage.LIVE_TAB_RESUME

    /**
     * Debounces tracking: each call cancels the pending runnable and reposts it with the new type.
     * Example: calls with 21 and then 22, 500 ms apart, give one report of 22 at 2500 ms.
     */
    fun scheduleInviteTrack(nType: Int) {
        if (!ControlConfigManager.getInstance().isOpen("GameInvite")) return
        if (robotShown || floatWindowShown) return
        if (inviteRunnable == null) {
            inviteRunnable = InviteTrackRunnable()
        }
        val taskScheduler = StreamingApplication.getInstance().appComponent.scheduler
        taskScheduler.remove(inviteRunnable)
        inviteRunnable!!.setTrackType(nType)
        taskScheduler.postDelayed(inviteRunnable!!, 2000)
    }

    /**
     * Stores the activity even when throttled, so a later callback attaches to the newest one.
     * Example: lastTrackTime 100 000 and now 150 000 gives 50 000 ≤ 60 000, so it returns; at 160
     * 001 it proceeds with a fresh callback.
     */
    fun showTrackedFloat(nType: Int, activity: FragmentActivity) {
        this.activity = activity
        val now = System.currentTimeMillis()
        if (now - lastTrackTime <= 60_000) return
        trackCallback = GameTrackCallbackImpl()
        TrackingReporter.trackGameMallWithCallback(nType, trackCallback)
    }

    /**
     * Fires showTrackedFloat(23) on the third refresh within 10 s, at most once per calendar day
     * based on the stored SP_REFRESH_LIVE_TIME.
     */
    fun onLiveRefresh(act: FragmentActivity) {
        if (!NetworkUtils.isEnabled()) return  //网络异常不触发弹框
        val now = System.currentTimeMillis()
        if (now - refreshWindowStart > 10_000) {
            refreshCount = 0
        }
        // The post-increment compares the old value, so the first refresh of a window starts it.
        // Example: refreshes at 0 s, 3 s and 6 s give counts 1, 2 and 3, so it triggers; refreshes
        // at 0 s, 3 s and 12 s reset at 12 s and give count 1 with a new window start.
        if ((refreshCount++) == 0) refreshWindowStart = now
        // Fires only when the count equals exactly 3; a fourth or later refresh in the same window
        // does not trigger again.
        if (refreshCount == 3) {
            val lastRefreshTime = PreferenceStore2.getInstance("sp_logout_not_clear")
                .getLong("SP_REFRESH_LIVE_TIME")
            // showTrackedGameInvite writes this key for type 23, so a banner shown today blocks
            // further refresh triggers until the day changes.
            if (!DateUtils2.isSameDay(System.currentTimeMillis(), lastRefreshTime)) {
                showTrackedFloat(23, act)
            }
        }
    }

    /**
     * Captures the activity passed at post time; after 30 000 ms it may show tracking type 24,
     * unless cancelWaitDismiss ran first.
     */
    fun postDismissWait(activity: FragmentActivity?) {
        if (waitDismissRunnable == null) {
            waitDismissRunnable = Runnable {
                checkAndShowOnWaitTimeout(activity)
            }
            val taskScheduler =
                StreamingApplication.getInstance().appComponent.scheduler
            taskScheduler.remove(waitDismissRunnable)
            taskScheduler.postDelayed(waitDismissRunnable!!, 30_000)
        }
    }

    /**
     * The activity can finish during the 30 s wait, so it is checked again when the timer fires.
     */
    private fun checkAndShowOnWaitTimeout(activity: FragmentActivity?) {
        if (activity == null || activity.isFinishing) return
        val lastWaitTime = PreferenceStore2.getInstance("sp_logout_not_clear")
            .getLong("SP_HOME_WAIT_30_TIME")
        if (!DateUtils2.isSameDay(System.currentTimeMillis(), lastWaitTime)) {
            showTrackedFloat(24, activity)
        }
    }

    /**
     * Clearing the field is what allows the next postDismissWait to post again.
     */
    fun cancelWaitDismiss() {
        if (waitDismissRunnable != null) {
            StreamingApplication.getInstance().appComponent.scheduler.remove(waitDismissRunnable)
            waitDismissRunnable = null
        }
    }

    /**
     * Drops references and counters only; it removes no views and leaves floatView,
     * floatWindowShown and the pending download maps unchanged.
     */
    fun reset() {
        activity = null
        container = null
        inviteView = null
        refreshCount = 0
        refreshWindowStart = 0L
        lastTrackTime = 0L
    }

    /**
     * Shows the chat float window; it needs a stored activity and nType 1. It is skipped when a
     * robot float view is already up and the new model is a robot too, so robot invites do not
     * replace each other.
     */
    private fun showFloatWindow(
        context: Context?,
        nType: Int,
        gameModel: ImGameMessageModel?,
        account: Long?,
        uuid: String?,
    ) {
        // && binds tighter than ||, so the three robot checks form one group.
        if (activity == null || context == null || nType != 1 || floatView?.isRobot() == true && gameModel != null && gameModel.isRobot()) return
        // Passing false keeps activity, which the following lines need in order to build the view
        // and find the container.
        dismissFloatWindow(false)
        if (nType == 1 && gameModel != null && gameModel.isRobot() && !robotShown) {
            robotShown = true
        }
        activity?.let {
            floatView = WindowInviteView(it)
        }
        // The invite content is filled only when account is non-null; showFromChat always passes
        // one.
        if (account != null) {
            floatView!!.showInvite(gameModel, account, uuid)
        }
        floatView?.onViewClickListener = this
        container = activity?.window?.decorView?.rootView?.findViewById(android.R.id.content)
        if (container == null) return
        // Removes the banner so that only the float window is visible; the inviteView field itself
        // is left set.
        if (inviteView != null) {
            container?.removeView(inviteView)
        }
        floatView?.let {
            floatWindowShown = true
            container?.addView(it)
            adjustLayoutParams(it)
            // If mainHandler is null, no auto-dismiss timer is posted and the window stays until
            // it is closed.
            StreamingApplication.mainHandler?.let { handler ->
                autoDismissRunnable = Runnable { onAutoDismiss() }
                handler.postDelayed(autoDismissRunnable!!, 10 * 1000L)
            }
        }
    }

    /**
     * Locks on the object, the same monitor as showFromChat.
     */
    @Synchronized
    fun dismissFloatWindow(releaseRef: Boolean) {
        // The timer is cancelled first so that a stale runnable cannot close a window shown later.
        if (autoDismissRunnable != null) {
            StreamingApplication.mainHandler?.removeCallbacks(autoDismissRunnable!!)
            autoDismissRunnable = null
        }
        // The banner is removed even when no float window is showing.
        if (inviteView != null) {
            container?.removeView(inviteView)
            inviteView = null
        }
        // With no float window shown it returns here, keeping container and activity.
        if (!floatWindowShown) {
            Log.d("dq", "dismissFloatWindow false")
            return
        }
        floatWindowShown = false
        if (floatView != null) {
            container?.removeView(floatView)
        }
        container = null
        floatView = null
        // Only showFloatWindow passes false; the close, enter and auto-dismiss paths release the
        // activity.
        if (releaseRef) {
            activity = null
        }
    }

    private fun onAutoDismiss() {
        dismissFloatWindow(true)
        autoDismissRunnable = null
    }

    /**
     * A non-robot float window does not count as showing; only a robot float view or a visible
     * banner does.
     */
    fun isFloatWindowShowing(): Boolean {
        return (floatView?.isRobot() == true) || (inviteView?.visibility == View.VISIBLE)
    }

    /**
     * The flag chooses which overlay to close: the banner, or the float window together with the
     * activity reference.
     */
    override fun onCloseClickListener(dimissInviteView: Boolean) {
        if (dimissInviteView) {
            dismissInviteView()
        } else {
            dismissFloatWindow(true)
        }
    }

    /**
     * If the game is installed, it checks the room, sends the status message and opens the game;
     * otherwise it opens chat. The float window is dismissed right away, before the asynchronous
     * room check answers.
     */
    override fun onEnterClickListener(model: ImGameMessageModel?, viewerUid: Long, uuid: String?) {
        if (model == null) return
        if (HomeGameDownloadManager.getInstance().isGameInstalled(
                model.version,
                model.gameId
            )
        ) {
            ConfigClient.getInstance().checkGameRoom(model.gameId, viewerUid)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<CheckGameRoomRsp>() {
                    override fun onResponseSucceed(info: CheckGameRoomRsp?) {
                        super.onResponseSucceed(info)
                        if (info == null) return
                        // Only status 0 sends the message and opens the game; any other status
                        // shows the toast.
                        if (info.status == 0) {
                            sendCustomMessage(model, viewerUid, uuid)
                            openInteractionGame(model, viewerUid)
                        } else {
                            ToastUtils.makeText(
                                BaseApplication.getAppContext(),
                                R.string.interactive_during_nosend,
                                0
                            ).show()
                        }
                    }

                    override fun onResponseFailed(code: Int, msg: String) {
                        super.onResponseFailed(code, msg)
                    }
                })
        } else {
            // A uid of 0 or less opens nothing.
            if (viewerUid > 0) {
                ChatActivity.startChatWithGame(BaseApplication.getAppContext(), viewerUid, model)
            }
        }
        dismissFloatWindow(true)
    }

    /**
     * Always passes the application context and nType 1; an exception is swallowed and
     * floatWindowShown reset so that it does not keep blocking scheduleInviteTrack.
     */
    @Synchronized
    fun showFromChat(activity: BaseActivity?, gameModel: ImGameMessageModel?, account: Long, uuid: String) {
        if (activity == null) return
        this.activity = activity
        try {
            showFloatWindow(BaseApplication.getAppContext(), 1, gameModel, account, uuid)
        } catch (e: Exception) {
            e.printStackTrace()
            floatWindowShown = false
        }
    }

    /**
     * Shows a banner with the caller's listener and closes it after 5 s. The activity is stored
     * before the finishing check, so a finishing activity is still kept.
     */
    fun showGameInviteView(activity: FragmentActivity?, gameInfo: GameInfoBean?, invitedUser: GameInvitedUser?,
                           windowClickListener: IOnViewClickListener
    ) {
        this.activity = activity
        if (activity == null || activity.isFinishing) return
        container = activity.window?.decorView?.rootView?.findViewById(android.R.id.content)
        if (inviteView != null && container != null) {
            container?.removeView(inviteView)
        }
        // The view is built even when container is null; in that case it returns below without
        // adding it, leaving inviteView set.
        inviteView = GameInviteView(activity)
        inviteView!!.showGameInfo(gameInfo, invitedUser)
        inviteView?.onViewClickListener = windowClickListener
        if (container == null) return
        inviteView?.let {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = topMargin
            container!!.addView(it, params)
            // The previous dismiss timer is removed so that the new banner gets the full 5000 ms.
            StreamingApplication.getInstance().appComponent.scheduler.remove(dismissRunnable)
            dismissRunnable = DismissRunnable()
            StreamingApplication.getInstance().appComponent.scheduler
                .postDelayed(dismissRunnable!!, 5 * 1000L)
        }
    }

    /**
     * ImGameMessageModel values are passed in here as well, so that type is assignable to
     * InteractionListInfo; direction 0 opens the landscape wrapper, any other value opens
     * portrait.
     */
    fun openInteractionGame(info: InteractionListInfo?, opponentId: Long) { // FULL SCREEN
        if (info == null) return
        val gameUrl: String =
            HomeGameDownloadManager.getInstance().getGameUrl(info.gameId, info.version)
        val data = Bundle()
        // The game info reaches the game fragment only as its toString form under "gameInfo".
        data.putString("gameInfo", info.toString())
        data.putInt("pos", 4)
        data.putBoolean("isFromChat", false)
        data.putBoolean("isFullScreen", true)
        data.putLong("oppUid", opponentId)
        val b = BaseMeCocosFragment.buildGameBundle(
            gameUrl,
            MeCatRunJSBridge::class.java.name,
            "AppService", data
        )
        if (info.direction == 0) {
            IntentUtil.startLandscapeWrapper(
                StreamingApplication.getInstance(),
                MeCatRunFragment::class.java.name, b, true
            )
        } else {
            IntentUtil.startPortraitGame(
                StreamingApplication.getInstance(),
                MeCatRunFragment::class.java.name, b, true
            )
        }
    }

    /**
     * Works on a clone so that setting status 4 does not change the caller's model; the uuid, when
     * non-empty, goes into the remote extension as revokeMessageUuid.
     */
    private fun sendCustomMessage(gameInfo: ImGameMessageModel, userId: Long, uuid: String?) {
        val model: ImGameMessageModel = gameInfo.clone()
        model.status = 4
        val gameAttachment = GameAttachment(model.toString(), 6)
        val message = MessageBuilder.createCustomMessage(
            userId.toString(), SessionTypeEnum.P2P, "",
            gameAttachment
        )
        var remoteExtension: MutableMap<String?, Any?>? = message.remoteExtension
        if (remoteExtension == null) {
            remoteExtension = HashMap()
        }
        if (!TextUtils.isEmpty(uuid)) {
            remoteExtension["revokeMessageUuid"] = uuid
        }
        message.remoteExtension = remoteExtension
        // For robots the message is only saved locally, as sent by userId, with success status and
        // the current time; every other peer gets it sent over a P2P session.
        if ("1" == gameInfo.ridIsRobot) {
            val config = CustomMessageConfig()
            message.fromAccount = userId.toString()
            message.config = config
            message.setStatus(MsgStatusEnum.success)
            NIMClient.getService(MsgService::class.java)
                .saveMessageToLocalEx(message, true, System.currentTimeMillis())
        } else {
            NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        }
    }

    /**
     * Only delegates to the interface's default for GameInfoBean; the ImGameMessageModel overload
     * below does the work.
     */
    override fun onEnterClickNewGame(gameInfo: GameInfoBean?, invitedUser: GameInvitedUser?) {
        super.onEnterClickNewGame(gameInfo, invitedUser)
    }

    /**
     * If the game is installed it joins at once; otherwise it queues the invite, starts the
     * download and shows a toast. The banner is closed in both cases.
     */
    override fun onEnterClickNewGame(gameInfo: ImGameMessageModel?, invitedUser: GameInvitedUser?) {
        if (gameInfo == null || invitedUser == null) return
        if (HomeGameDownloadManager.getInstance().isGameInstalled(gameInfo.version,
                gameInfo.gameId)
        ) {
            checkAndJoinGameRoom(gameInfo, invitedUser)
        } else {
            if (pendingMessages == null) {
                pendingMessages = HashMap()
            }
            if (pendingInvitedUsers == null) {
                pendingInvitedUsers = HashMap()
            }
            // A second invite for the same gameId overwrites the first, so only the latest invite
            // per game is joined.
            pendingMessages?.put(gameInfo.gameId, gameInfo)
            pendingInvitedUsers?.put(gameInfo.gameId, invitedUser)
            HomeGameDownloadManager.getInstance().addDownloadListener(downloadListener)
            val gameKey = HomeGameDownloadManager.getInstance().buildGameKey(
                gameInfo.version,
                gameInfo.gameId
            )
            HomeGameDownloadManager.getInstance().markDownloading(gameInfo.version, gameInfo.gameId)
            HomeGameDownloadManager.getInstance().downloadGame(gameKey, gameInfo.gameId, gameInfo.zipUrl,
                gameInfo.version)
            ToastUtils.makeText(
                BaseApplication.getAppContext(), R.string.game_download, 0
            ).show()
        }
        dismissInviteView()
    }

    /**
     * Needs activity from showTrackedFloat; the banner uses this object as its listener and closes
     * after 8000 ms.
     */
    fun showTrackedGameInvite(gameTrackRsp: GameTrackRsp?, type: Int) {
        if (gameTrackRsp == null || activity == null || activity!!.isFinishing) return
        container = activity!!.window.decorView.rootView.findViewById(android.R.id.content)
        if (inviteView != null && container != null) {
            container?.removeView(inviteView)
        }
        inviteView = GameInviteView(activity!!)
        inviteView!!.showGameMessage(gameTrackRsp.gameInfo, gameTrackRsp.invitedUser)
        inviteView?.onViewClickListener = this
        if (container == null) return
        inviteView?.let {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = topMargin
            container!!.addView(it, params)
            // lastTrackTime drives the 60 s throttle in showTrackedFloat, and the stored per-type
            // times drive the same-day checks.
            lastTrackTime = System.currentTimeMillis()
            // Types 21 and 22 are stored too, although only the keys for 23 and 24 are read in
            // this object; any other type stores nothing.
            when (type) {
                23 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                    "SP_REFRESH_LIVE_TIME",
                    lastTrackTime
                )

                21 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                    "SP_LIVE_RETURN_LIVE_TAB_TIME", lastTrackTime
                )

                22 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                    "SP_SCROLL_TO_LIVE_LIST_TIME", lastTrackTime
                )

                24 -> PreferenceStore2.getInstance("sp_logout_not_clear").putLong(
                    "SP_HOME_WAIT_30_TIME", lastTrackTime
                )
            }
            StreamingApplication.getInstance().appComponent.scheduler.remove(dismissRunnable)
            dismissRunnable = DismissRunnable()
            StreamingApplication.getInstance().appComponent
                .scheduler.postDelayed(dismissRunnable!!, 8_000)
        }
    }

    /**
     * If container was lost, it is looked up again from a non-finishing activity before the banner
     * is removed.
     */
    fun dismissInviteView() {
        val taskScheduler =
            StreamingApplication.getInstance().appComponent.scheduler
        taskScheduler.remove(dismissRunnable)
        if (inviteView != null) {
            if (container == null && activity != null) {
                if (!activity!!.isFinishing) container =
                    activity!!.window?.decorView?.rootView?.findViewById(android.R.id.content)
            }
            container?.removeView(inviteView)
        }
        inviteView = null
        trackCallback = null
        // With floatView null, floatWindowShown is false, so this call cancels any auto-dismiss
        // timer and returns without releasing activity.
        if (floatView == null) {
            dismissFloatWindow(true)
        }
    }

    /**
     * Unlike the chat path, no custom message is sent; status 0 opens the game against
     * invitedUser.uid, and any other status shows the in-game toast.
     */
    private fun checkAndJoinGameRoom(model: ImGameMessageModel?, invitedUser: GameInvitedUser?) {
        if (model == null || invitedUser == null) return
        if (!NetworkUtils.isEnabled()) return  //网络异常不提示弹框
        ConfigClient.getInstance().checkGameRoom(model.gameId, invitedUser.uid)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CheckGameRoomRsp>() {
                override fun onResponseSucceed(info: CheckGameRoomRsp?) {
                    super.onResponseSucceed(info)
                    if (info == null) return
                    if (info.status == 0) {
                        openInteractionGame(model, invitedUser.uid)
                    } else {
                        ToastUtils.makeText(
                            BaseApplication.getAppContext(),
                            R.string.game_in_the_game,
                            0
                        ).show()
                    }
                }

                override fun onResponseFailed(code: Int, msg: String) {
                    super.onResponseFailed(code, msg)
                }
            })
    }

    /**
     * The cast holds because the view was just added to the content FrameLayout, which gives it
     * FrameLayout.LayoutParams.
     */
    private fun adjustLayoutParams(v: View) {
        val params = v.layoutParams as FrameLayout.LayoutParams
        params.topMargin = DisplayUtil.dpToPx(45f)
        v.layoutParams = params
    }

    /**
     * A single instance is reused, and its type is replaced before each post.
     */
    private class InviteTrackRunnable : Runnable {
        private var trackType = 0

        fun setTrackType(type: Int) {
            trackType = type
        }

        override fun run() {
            TrackingReporter.trackGameMall(trackType)
        }
    }

    /**
     * A new instance is created per banner, so removing the old reference cancels only the
     * previous banner's timer.
     */
    private class DismissRunnable : Runnable {
        override fun run() {
            dismissInviteView()
        }
    }

    private class GameTrackCallbackImpl : OnGameTrackCallback {
        override fun doCallBackTrack(gameTrackRsp: GameTrackRsp?, type: Int) {
            // Every response, including null, goes to the dispatcher before the mode check.
            GameTrackDispatcher.dispatch(this, gameTrackRsp, type)
            // only mode 1 shows the invite; -1 and 0 show nothing
            if (gameTrackRsp != null && gameTrackRsp.mode == 1) {
                showTrackedGameInvite(gameTrackRsp, type)
            }
        }
    }
}

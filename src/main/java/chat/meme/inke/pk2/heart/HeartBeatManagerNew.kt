/*
 * Runs one shared matching session for a live room. Incoming RTM JSON is parsed in onRtmMessage
 * into OpenHeartBeatEvent objects, which are posted on EventBus or held in pendingEvent.
 * onHeartBeatEvent reacts to an event by its status: it drives the heartbeat dialog, the chat
 * notices from sendHeartBeatMessage and the VideoSdkCallback hooks. User actions such as
 * startMatch, startLivePk and cancelMatch call the server and post more events, with delayed
 * Runnables acting as retry and busy timers. All state lives in one singleton, so bindActivity
 * must run before any path that reads myUserInfo, and release must undo it when the activity goes
 * away.
 */
package chat.meme.inke.pk2.heart

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.model.OpenHeartBeatEvent
import app.pk.WelnoRaCallbacks
import app.scheduler.Schedulers
import api.InkeApi
import imaging.ImageRequestOptions
import chat.meme.inke.StreamingApplication
import chat.meme.inke.activity.AudienceActivity
import chat.meme.inke.activity.CastActivity
import chat.meme.inke.activity.LiveShowActivity
import chat.meme.inke.bean.parameter.FollowParams
import chat.meme.inke.bean.response.CodeFpnnResponse
import chat.meme.inke.bean.response.ObjectReturn
import chat.meme.inke.bean.response.UserInfo
import chat.meme.inke.databinding.CastHeatBeatFragmentBinding
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.live.core.vm.CasterGlobalVarVM
import chat.meme.inke.live.core.vm.GlobalVarViewModel
import chat.meme.inke.live.reaction.res.ReactionResMgr
import chat.meme.inke.manager.ControlConfigManager
import chat.meme.inke.network.SimpleSubscriber
import chat.meme.inke.pk.NewPKManager
import chat.meme.inke.pk.proto.MatchStatusParams
import chat.meme.inke.pk.proto.RestartPKParams
import chat.meme.inke.pk.proto.StartPKParams
import chat.meme.inke.pk.proto.StartPKResp
import chat.meme.inke.pk2.heart.model.WelnoRaRsp.WelnoRaListData
import chat.meme.inke.pk2.presenter.WelnoRaPresenter
import chat.meme.inke.pk2.presenter.OnWelnoRaListener
import chat.meme.inke.rtm.RTMMessage
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.UserManager
import chat.meme.inke.view.FollowAnimView
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import logging.Logger2
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import scheme.SchemeUri
import rx.android.schedulers.AndroidSchedulers
import toast.ToastUtils

/**
 * Private constructor plus the companion accessor keep a single instance per process. Extending
 * NoOpPKCallback means only onPKInvite from NewPKManager is handled here, and OnCallBack receives
 * the WelnoRa invite list and results.
 */
class HeartBeatManagerNew private constructor() : NewPKManager.NoOpPKCallback(),
    OnWelnoRaListener.OnCallBack {
    companion object {
        /**
         * The instance is created when the companion object is initialized, and every caller gets
         * that same object. Fields below therefore outlive any single activity until release
         * resets them.
         */
        val instance: HeartBeatManagerNew
            get() = InstanceHolder.instance

        private val InstanceHolder = object {
            val instance = HeartBeatManagerNew()
        }

        var lastStatus = 0
        private val tag = HeartBeatManagerNew::class.java.name
    }

    /**
     * Assigned only in bindActivity. Any read before that, for example a cutoff confirm or cancel
     * callback, throws UninitializedPropertyAccessException.
     */
    private lateinit var myUserInfo: UserInfo

    /**
     * The weak reference does not keep the activity alive. Most entry points return early once it
     * has been cleared.
     */
    private var activityRef: WeakReference<LiveShowActivity>? = null

    /**
     * Written here as 0 on reset, 1 when a match or invite starts, and otherwise from incoming
     * event statuses via shouldFilterStatus. startMatch refuses to run while it is 1 or 2, and a
     * status 6 event is dropped while it is 3.
     */
    @Volatile
    private var heartBeatState = 0

    private var heartbeatDialog: HeartbeatDialogNew? = null
    /**
     * Holds the current matched event, and null means no match is in progress. onRtmMessage uses
     * it to choose between posting a new event and only replacing the stored one.
     * sendHeartBeatMessage takes the two nicknames from it.
     */
    private var pendingEvent: OpenHeartBeatEvent? = null

    /**
     * The cutoff confirmation built by showCutoffDialog. Status 3 handling cancels it if it is
     * still showing.
     */
    private var alertDialog: AlertDialog? = null

    private var videoSdkCallback: VideoSdkCallback? = null

    // 記錄給重新匹配使用
    private var isCast = false
    /**
     * Stored by showHeartbeatDialog so that restartMatch, startMatch and onInviteReceived can
     * reopen the dialog for the same room.
     */
    private var roomId: Long = 0

    // 是否可点击
    private var lastClickTime: Long = 0
    /**
     * Set through setMatchId. Read only when an invite-driven match is cancelled through
     * heartCancel.
     */
    private var matchId: Long = 0

    private var globalVarViewModel: GlobalVarViewModel? = null
    private var casterGlobalVarVM: CasterGlobalVarVM? = null

    // 在 心动模式邀请中使用的
    private var inviteListener: OnWelnoRaListener? = null
    /**
     * Non-null while the current match came from an invite. cancelMatch then goes through
     * inviteListener instead of restartPK2, and the dialog callbacks reopen the invite dialog
     * rather than the parent dialog.
     */
    private var inviteListData: WelnoRaListData? = null

    /**
     * OK routes to onCutoffConfirm and Cancel only closes the dialog. The dialog is stored so a
     * later status 3 event can close it.
     */
    private fun showCutoffDialog(view: View) {
        val activity = activityRef?.get() ?: return

        alertDialog = AlertDialog.Builder(activity).setTitle("").setMessage(R.string.RM_window_2)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                onCutoffConfirm(
                    dialog,
                    which
                )
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                onCancelDialog(
                    dialog,
                    which
                )
            }.show()
    }

    private fun onCancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * Taps closer than 2000 ms apart are ignored and the dialog stays open: a tap at 1000 followed
     * by one at 2500 gives 1500 < 2000, so the second tap returns. The accepted tap cancels with
     * ready set to true, so the status 3 event it leads to adds the "over" chat notice.
     */
    private fun onCutoffConfirm(dialog: DialogInterface, which: Int) {
        if (System.currentTimeMillis() - lastClickTime < 2000) return
        lastClickTime = System.currentTimeMillis()
        AnalyticsTracker.trackPage("connect_cutoff_click")
        cancelMatch(myUserInfo.uid, false, true)
        dialog.cancel()
    }

    /**
     * Runs from busyTask 60 s after onInviteReceived unless something removes the task first.
     * Pending and invite state are cleared before the activity check, so they are reset even when
     * the activity is already gone.
     */
    private fun onMatchBusy() {
        pendingEvent = null
        clearInviteState()
        val activity = activityRef?.get() ?: return
        ToastUtils.makeText(activityRef?.get(), R.string.meetchat_invited_busy_toast1, Toast.LENGTH_SHORT).show()
        heartbeatDialog?.run {
            if (isAdded && !isDetached) {
                dismiss()
            }
        }
        activity.showInviteHeartBeatDialog()
    }

    /**
     * Builds a system chat message of type 125. The nicknames come from pendingEvent when one
     * exists, and each status then applies its own resource keys through ReactionResMgr. Unlisted
     * statuses still enqueue the message, with only the defaults set here.
     */
    private fun sendHeartBeatMessage(heartBeatStatus: Int) {

        val message = RTMMessage<Any>(null).apply {
            pendingEvent?.let {
                atUserName = it.oppNick
                fromNickName = it.nick
            }
            type = 125
            this.heartBeatStatus = heartBeatStatus
            newCategory = "system"
            imageOnMessage =
                ReactionResMgr.getInstance()
                    .getResourceUri(R.drawable.live_icon_message_heart_connect_gold)
        }

        when (heartBeatStatus) {
            1 -> {
                ReactionResMgr.getInstance()
                    .applyResourceWithImageUrl(
                        message,
                        "matchVideo_start",
                        "RM_chat_start",
                        ReactionResMgr.getInstance()
                            .getResourceUri(R.drawable.live_icon_message_heart_connect_gold)
                    )
            }

            2 -> {
                ReactionResMgr.getInstance()
                    .applyResourceWithImageUrl(
                        message,
                        "matchVideo_match",
                        "RM_match",
                        ReactionResMgr.getInstance()
                            .getResourceUri(R.drawable.live_icon_message_heart_connect_gold)
                    )

                // RM_match is used as a format template filled with the own nick first and the
                // opponent nick second. With a template of "%s and %s", nick "A" and oppNick "B",
                // the content becomes "A and B". A missing template leaves chatContent unset.
                val text = ReactionResMgr.getInstance().getString("RM_match")
                if (null != text) {
                    val chatContent = String.format(text, message.fromNickName, message.atUserName)
                    message.chatContent = chatContent
                }
            }

            3 -> {
                ReactionResMgr.getInstance()
                    .applyResourceWithImageUrl(
                        message,
                        "matchVideo_over",
                        "RM_chat_over",
                        ReactionResMgr.getInstance()
                            .getResourceUri(R.drawable.live_icon_message_heart_connect_gold)
                    )
            }

            4 ->
                ReactionResMgr.getInstance()
                    .applyResourceWithImageUrl(
                        message,
                        "matchVideo_encore",
                        "RM_chat_encore",
                        ReactionResMgr.getInstance()
                            .getResourceUri(R.drawable.live_icon_message_heart_connect_gold)
                    )

            // Status 5 switches the message to the guide2 category and attaches the rematch scheme
            // URI and the white icon, so the notice carries an action link.
            5 -> {
                message.newCategory = "guide2"
                ReactionResMgr.getInstance()
                    .applyResourceAll(
                        message,
                        "matchVideo_over",
                        "RM_chat_over",
                        "RM_to_line",
                        SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_RE_MATCH.uri,
                        ReactionResMgr.getInstance()
                            .getResourceUri(R.drawable.live_icon_message_heart_connect_white)
                    )
            }
            else -> {
            }
        }
        // When the activity is gone, the message is dropped.
        activityRef?.get()?.enqueueMessage2(message)
    }

    /**
     * The type "timeout" becomes a status 4 event whoever cancelled. For any other type, a cancel
     * whose uid is the current user's is ignored here, and a cancel from anyone else becomes a
     * status 3 event carrying that uid.
     */
    private fun handleMatchCancel(heartBeatCancelUid: Long, showClose: String) {
        Log.d("HeartBeatLog", "cancelMatchVideo")
        if (showClose == "timeout") {
            AnalyticsTracker.trackPage("match_fail_show")
            EventBus.getDefault().post(OpenHeartBeatEvent(4))
        } else {
            if (heartBeatCancelUid == UserManager.getUid()) {
                return
            }
            EventBus.getDefault().post(
                OpenHeartBeatEvent(3).apply {
                    cancelUid = heartBeatCancelUid
                }
            )
        }
    }

    /**
     * Called for the closeMatchVideo operation with closeUid. If closeUid is our own uid or 0, the
     * SDK closes the match directly. For any other uid, a status 5 event is posted, but only while
     * the activity is still alive.
     */
    private fun handleMatchSuccess(matchId: String, uid: Long) {
        Log.d("HeartBeatLog", "matchSuccess: matchId=$matchId")
        if (myUserInfo.uid == uid || uid == 0L) {
            videoSdkCallback?.closeMatch()
        } else {
            val activity = activityRef ?: return
            val liveShowActivity = activity.get() ?: return
            EventBus.getDefault().post(OpenHeartBeatEvent(5))
        }
    }

    /**
     * Returns true only for status 6 while the state is 3, so a late status update after a cancel
     * is dropped. Status 6 otherwise pins the state to 2, status 7 leaves it unchanged, and every
     * other status becomes the new state. Example: state 3 plus status 6 is filtered, and state 2
     * plus status 6 passes with the state still 2.
     */
    private fun shouldFilterStatus(status: Int): Boolean {
        when (status) {
            7 -> {
            }
            6 -> {
                if (heartBeatState == 3) {
                    return true
                }
                heartBeatState = 2
            }
            else ->
                heartBeatState = status
        }
        return false
    }

    /**
     * Asks the server for the current match status; the returned Subscription lets the caller
     * unsubscribe. With no callback on a caster activity, the result is posted on EventBus.
     * Otherwise it goes to b's referent, and it is silently dropped if that soft reference has
     * been cleared. Nothing is delivered once the activity is gone or either parse returns null.
     */
    fun getMatchStatus(
        liveId: Long,
        streamId: Long,
        b: SoftReference<HeartBeatCallback>?
    ): Subscription {
        val params = MatchStatusParams(liveId).apply {
            this.streamId = streamId
        }
        return InkeApi.getInstance().matchStatus2(
            params,
            object : SimpleSubscriber<ObjectReturn<OpenHeartBeatEvent>>(null) {
                override fun onNext(o: ObjectReturn<OpenHeartBeatEvent>) {
                    o.getReturnObject(OpenHeartBeatEvent::class.java)?.let { event ->
                        val activity = activityRef?.get() ?: return
                        o.getReturnObject()?.let { obj ->
                            if (null == b && activity.isCast) {
                                EventBus.getDefault().post(event)
                            } else {
                                b?.get()?.callback(obj)
                            }
                        } ?: return
                    } ?: return
                }
            })
    }

    /**
     * Receives the event fetched by getMatchStatus when a callback reference is passed in.
     */
    interface HeartBeatCallback {
        fun callback(event: OpenHeartBeatEvent)
    }

    /**
     * 視訊對SDK的回調
     */
    interface VideoSdkCallback {
        /**
         * Called from handleMatchSuccess when the closing uid is our own or 0.
         */
        fun closeMatch()
        /**
         * Called for status 6 events, which come from matchVideoStatus messages arriving while a
         * match is pending.
         */
        fun updateMatchStatus(event: OpenHeartBeatEvent)
        /**
         * Called on status 2. Exceptions thrown by it are swallowed so the rest of the status 2
         * handling still runs.
         */
        fun startPk()
        /**
         * Called on status 5, and on status 3 when a match was pending.
         */
        fun destroy()
        fun changeMatch()
    }

    /**
     * Handles an event only when the remote config switch RCloseMatch is open, the activity is
     * alive and its room type equals 64. Audience rooms read roomType from AudienceActivity, and
     * every other activity is cast to CastActivity.
     */
    fun onHeartBeatEvent(event: OpenHeartBeatEvent) {
        Log.d(tag, "onEvent: event=${event.status}")
        if (!ControlConfigManager.getInstance().isOpen("RCloseMatch")) {
            return
        }
        val activity = activityRef?.get() ?: return

        val roomType = if (activity is AudienceActivity) activity.roomType else (activity as CastActivity).roomType
        (roomType == 64).takeIf { it }
            ?: return

        // shouldFilterStatus also updates heartBeatState, so the state already reflects this event
        // by the time the branches below run.
        if (shouldFilterStatus(event.status)) {
            Log.d(tag, "fillterHeartBeatStatus: 被拦截 " + "heatBeatStatue=" + heartBeatState)
            return
        } else {
            Log.d(tag, "fillterHeartBeatStatus: " + "heatBeatStatue=" + heartBeatState)
        }

        // Statuses 0 and 7 reopen the dialog, and 8 starts a live PK with the confirm notice. Any
        // status not listed is ignored.
        when (event.status) {
            0 ->
                restartMatch()
            1 -> {
                pendingEvent = null
                heartbeatDialog
                    ?.takeIf { it.isAdded && !it.isDetached }
                    ?.updateStateWithEvent(1, event)
            }

            2 -> {
                // Removes the 6 s retry posted by startMatch, so a match that has arrived does not
                // trigger another startLivePk call.
                StreamingApplication.mainHandler.removeCallbacks(matchTimeoutTask)
                pendingEvent = event
                sendHeartBeatMessage(2)
                heartbeatDialog
                    ?.takeIf { it.isAdded && !it.isDetached }
                    ?.updateStateWithEvent(2, event)
                try {
                    videoSdkCallback?.startPk()
                } catch (e: Exception) {
                }
                // A match reached through an invite ends the invite wait: its data is cleared and
                // the 60 s busy timer is removed, so onMatchBusy does not fire later.
                if (inviteListData != null) { // 当前用户   如果在pking中则取消
                    clearInviteState()
                    StreamingApplication.getInstance2().getExecutors().mainThread().remove(busyTask)
                }
            }

            3 -> {
                Log.d(tag, " 取消匹配  HEART_BEAT_STATE_CANCEL: ")

                // The SDK is torn down only when a match was actually in progress.
                if (pendingEvent != null) {
                    Log.d(tag, " 销毁sdk  HEART_BEAT_STATE_CANCEL: ")
                    videoSdkCallback?.destroy()
                }

                // 如果有確認窗則close
                if (alertDialog != null) {
                    alertDialog?.takeIf { it.isShowing }?.cancel()
                }
                pendingEvent = null

                // A cancel from another user ends here. On the caster side the dialog shows the
                // cancel if it is visible, a toast appears otherwise, and the rematch guide notice
                // is added. The audience side returns with no UI change. An own cancel or a zero
                // cancelUid falls through to the common path below.
                if (event.cancelUid != 0L) {
                    if (myUserInfo.uid != event.cancelUid) {
                        if (activity.isCast) {
                            heartbeatDialog?.takeIf { it.isAdded && !it.isDetached }
                                ?.updateStateWithEvent(3, event)
                                ?: ToastUtils.makeText(
                                    activity,
                                    R.string.RM_toast_3,
                                    Toast.LENGTH_LONG
                                ).show()
                            sendHeartBeatMessage(5)
                        }
                        Log.d(tag, " Finish HEART_BEAT_STATE_CANCEL: ")
                        return
                    }
                }
                heartbeatDialog?.takeIf { it.isAdded && !it.isDetached }
                    ?.updateStateWithEvent(3, event)
                // The ready flag comes from cancelMatch. The cutoff confirm sets it, so the "over"
                // notice is sent, while the dialog's close and cancel callbacks pass false and
                // send nothing.
                if (event.ready) {
                    sendHeartBeatMessage(3)
                }
            }
            // Status 4 is posted by handleMatchCancel for the "timeout" type. It clears the match,
            // adds the encore notice and refreshes the dialog.
            4 -> {
                pendingEvent = null
                sendHeartBeatMessage(4)
                heartbeatDialog
                    ?.takeIf { it.isAdded && !it.isDetached }
                    ?.run {
                        updateStateWithEvent(4, event)
                        refreshView()
                    }
            }
            // Status 5 tears down the SDK and puts a visible dialog back into state 1 with this
            // event.
            5 -> {
                pendingEvent = null
                videoSdkCallback?.destroy()
                heartbeatDialog
                    ?.takeIf { it.isAdded && !it.isDetached }
                    ?.updateStateWithEvent(1, event)
            }
            6 -> videoSdkCallback?.updateMatchStatus(event)
            7 -> restartMatch()
            8 -> startLivePk(true)
        }
    }

    /**
     * Reads every field with a default of 0 or "" when the key is absent. A present but
     * non-numeric value makes getLong throw, and the catch below then drops the whole message. The
     * token field is zegoToken when the activity uses Zego RTC and token otherwise. Dispatch is on
     * operate and ignores case.
     */
    fun onRtmMessage(json: JSONObject) {
        val operate: String
        val action: String
        val liveId: Long
        val matchId: Long
        val uid: Long
        val oppUid: Long
        val oppStreamId: Long
        val nick: String
        val portrait: String
        val token: String
        val closeUid: Long
        val oppNick: String
        val oppPortrait: String
        val cancelUid: Long
        val type: String
        val pkId: Long
        val sdkId: Long
        try {
            operate = json.optString("operate")
            action = json.optString("action")
            liveId =
                if (json.has("liveid")) json.getLong("liveid") else
                    0L
            matchId =
                if (json.has("matchId")) json.getLong("matchId") else
                    0L
            uid =
                if (json.has("uid")) json.getLong("uid") else
                    0L
            oppUid =
                if (json.has("oppUid")) json.getLong("oppUid") else
                    0L
            oppStreamId =
                if (json.has("oppStreamId")) json.getLong("oppStreamId") else
                    0L
            nick =
                if (json.has("nick")) json.getString("nick") else
                    ""
            portrait =
                if (json.has("portrait")) json.getString("portrait") else
                    ""
            val activity = activityRef?.get()
            token = if (activity?.isZegoRtc == true) {
                if (json.has("zegoToken")) json.getString("zegoToken") else
                    ""
            } else {
                if (json.has("token")) json.getString("token") else
                    ""
            }
            closeUid =
                if (json.has("closeUid")) json.getLong("closeUid") else
                    0L
            oppNick =
                if (json.has("oppNick")) json.getString("oppNick") else
                    ""
            oppPortrait =
                if (json.has("oppPortrait")) json.getString("oppPortrait") else
                    ""
            cancelUid =
                if (json.has("cancelUid")) json.getLong("cancelUid") else
                    0L
            type =
                if (json.has("type")) json.getString("type") else
                    ""
            pkId =
                if (json.has("pkId")) json.getLong("pkId") else
                    0L
            sdkId =
                if (json.has("sdkId")) json.getLong("sdkId") else
                    0L
            // A match result is posted as a status 2 event only when nothing is pending. If a
            // match is already pending, the stored event is replaced and no event is posted.
            if (operate.equals("matchOk", ignoreCase = true)) {
                // 匹配成功
                val event = OpenHeartBeatEvent(
                    2,
                    liveId,
                    oppStreamId,
                    oppNick,
                    oppUid,
                    matchId,
                    uid,
                    nick,
                    portrait,
                    oppPortrait,
                    token,
                    cancelUid,
                    pkId,
                    sdkId
                )
                if (pendingEvent == null) {
                    instance.postEvent(event)
                } else {
                    pendingEvent = event
                }
                AnalyticsTracker.trackPage("match_success_show")
            } else if (operate.equals("closeMatchVideo", ignoreCase = true)) {
                instance.handleMatchSuccess(matchId.toString(), closeUid)
            } else if (operate.equals("cancelMatchVideo", ignoreCase = true)) {
                // 取消匹配
                Log.d(tag, " RTM 取消匹配  HEART_BEAT_STATE_CANCEL: ")
                instance.handleMatchCancel(cancelUid, type)
            } else if (operate.equals("matchLike", ignoreCase = true)) {
                instance.onMatchLike(matchId, uid, nick, portrait)
            } else if (operate.equals("matchEachLike", ignoreCase = true)) {
                instance.onMatchEachLike(matchId, uid, nick, portrait)
            } else if (operate.equals("matchVideoStatus", ignoreCase = true) || "matchVideoStatus" == action) {
                // SDK相關事件
                if (pendingEvent == null) {
                    instance.postEvent(
                        OpenHeartBeatEvent(
                            2,
                            liveId,
                            oppStreamId,
                            oppNick,
                            oppUid,
                            matchId,
                            uid,
                            nick,
                            portrait,
                            oppPortrait,
                            token,
                            cancelUid,
                            pkId,
                            sdkId
                        )
                    )
                } else {
                    val event = OpenHeartBeatEvent(
                        6,
                        liveId,
                        oppStreamId,
                        oppNick,
                        oppUid,
                        matchId,
                        uid,
                        nick,
                        portrait,
                        oppPortrait,
                        token,
                        cancelUid,
                        pkId,
                        sdkId
                    )
                    pendingEvent = event
                    instance.postEventNow(event)
                }
            } else {
                // Any other operate value, including a missing one, only stores a status 2 event
                // without posting it. A later matchOk then just replaces that stored event.
                pendingEvent = OpenHeartBeatEvent(
                    2,
                    liveId,
                    oppStreamId,
                    oppNick,
                    oppUid,
                    matchId,
                    uid,
                    nick,
                    portrait,
                    oppPortrait,
                    token,
                    cancelUid,
                    pkId,
                    sdkId
                )
            }
        } catch (e: Exception) {
            // Parse or dispatch failures are only printed, and no event is posted.
            e.printStackTrace()
        }
    }

    /**
     * Must run before the other entry points: it supplies the activity, the user info and the view
     * models that the flow reads. registerCallbackIfAbsent keeps repeated binds from registering
     * twice, and each bind creates a new invite presenter tied to this activity's lifecycle.
     */
    fun bindActivity(activity: LiveShowActivity) {
        activityRef = WeakReference(activity)
        myUserInfo = PersonalInfoHandler.getUserInfo()
        globalVarViewModel = ViewModelProvider(activity).get(
            GlobalVarViewModel::class.java
        )
        casterGlobalVarVM = ViewModelProvider(activity).get(
            CasterGlobalVarVM::class.java
        )
        NewPKManager.getInstance().registerCallbackIfAbsent(this)

        // 心动模式邀请接口对接
        inviteListener = WelnoRaPresenter(activity.lifecycle)
        inviteListener?.setOnCallBack(this)
    }

    /**
     * Only logs the event and changes no state.
     */
    fun onMatchEachLike(matchId: Long, uid: Long, nick: String, portrait: String) {
        Log.d(
            "HeartBeatLog",
            "matchEachLike matchId=$matchId uid=$uid nick=$nick portrait=$portrait"
        )
    }

    /**
     * Reopens the dialog using the isCast and roomId saved by the last showHeartbeatDialog call,
     * without calling the server.
     */
    fun restartMatch() {
        requestMatch(isCast, roomId)
    }

    fun getVideoSdkCallback(): VideoSdkCallback? {
        return videoSdkCallback
    }

    fun setVideoSdkCallback(videoSdk: VideoSdkCallback?) {
        videoSdkCallback = videoSdk
    }

    fun clearVideoSdkCallback() {
        videoSdkCallback = null
    }

    /**
     * Binds the match video layout. After loading, the follow button is shown only when the
     * opponent is not yet followed, and the nickname is shown. Before loading, a loading layer
     * shows the opponent's nick and portrait, bypassing the memory cache. Click listeners are set
     * again on every call.
     */
    fun initVideoPkView(
        clMatch: ConstraintLayout?,
        heartBeatEvent: OpenHeartBeatEvent,
        isLoadFinish: Boolean
    ) {
        clMatch ?: return

        val castBinding = CastHeatBeatFragmentBinding.bind(clMatch)
        // Nothing is wired when either view is absent from the bound layout.
        if (castBinding.castNickName == null || castBinding.castFollow == null) {
            Log.d("HeartBeatLog", "initVideoPkView: castNickName= =null || castFollow==")
            return
        }

        if (isLoadFinish) {
            val isFollow = PersonalInfoHandler.isFollowing(heartBeatEvent.oppUid)
            if (!isFollow) {
                castBinding.castFollow.visibility = View.VISIBLE
                castBinding.castFollow.setImageForState(
                    false,
                    R.drawable.floating_follow,
                    0
                )
            } else castBinding.castFollow.visibility = View.GONE

            Log.d(tag, "isFollowed:$isFollow")
            Log.d("HeartBeatLog", "initVideoPkView:loadingFinish")
            showCastName(heartBeatEvent, castBinding)
        } else {
            castBinding.castFollow.visibility = View.GONE
            castBinding.castVideoLayer.visibility = View.VISIBLE
            castBinding.castNickName.visibility = View.GONE
            castBinding.castNickName1.text = heartBeatEvent.oppNick
            ImageLoader.with(castBinding.castDrawView).options(
                ImageRequestOptions().skipMemoryCache(true)
            ).placeholder(R.drawable.default_head).load(heartBeatEvent.oppPortrait)
        }
        castBinding.heatBeatCloseImg?.setOnClickListener {
            this.showCutoffDialog(it)
        }

        castBinding.castFollow.setOnClickListener {
            onFollowClick(heartBeatEvent, castBinding, it)
        }
    }

    /**
     * Follows the opponent with relation 1 under the source label "live_answer", and the result
     * goes to onFollowResult.
     */
    private fun onFollowClick(
        heartBeatEvent: OpenHeartBeatEvent,
        videoRootView: CastHeatBeatFragmentBinding,
        view: View
    ) {
        PersonalInfoHandler.followWithParams(
            FollowParams(heartBeatEvent.oppUid, 1),
            { followView, success ->
                onFollowResult(
                    videoRootView,
                    followView,
                    success
                )
            },
            "live_answer", null
        )
    }

    /**
     * Moves to the main thread before touching the view. Only a successful follow hides the
     * button, and a failure leaves it visible for another try.
     */
    private fun onFollowResult(
        videoRootView: CastHeatBeatFragmentBinding,
        followView: FollowAnimView,
        success: Boolean
    ) {
        Observable.just(success)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean ->
                if (aBoolean) {
                    videoRootView.castFollow.visibility = View.GONE
                }
            }
    }

    /**
     * Swaps the loading layer for the nickname label, and does nothing when the binding or its
     * video layer is null.
     */
    fun showCastName(heartBeatEvent: OpenHeartBeatEvent, castBinding: CastHeatBeatFragmentBinding?) {
        castBinding?.castVideoLayer?.run {
            visibility = View.GONE
            castBinding.castNickName.text = heartBeatEvent.oppNick
            castBinding.castNickName.visibility = View.VISIBLE
        }
    }

    /**
     * Puts the singleton back to its unbound state: dialogs, callbacks, timers, listener
     * registrations and view models are dropped. Without it, the shared instance would keep the
     * dialog and the SDK callback across rooms.
     */
    fun release() {
        heartBeatState = 0
        pendingEvent = null
        inviteListData = null
        heartbeatDialog?.apply {
            setFinishLiveCallback(null)
            if (isAdded && !isDetached) {
                dismiss()
            }
        }
        heartbeatDialog = null
        alertDialog = null
        clearVideoSdkCallback()
        lastStatus = 0

        // The retry and rematch tasks sit on mainHandler. busyTask is posted on the executors'
        // main thread, so it is removed separately below.
        StreamingApplication.mainHandler.apply {
            removeCallbacks(matchTimeoutTask)
            removeCallbacks(startMatchTask)
        }
        activityRef?.clear()
        activityRef = null
        inviteListener?.setOnCallBack(null)
        inviteListener = null

        NewPKManager.getInstance().unregisterCallback(this)
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(busyTask)

        casterGlobalVarVM = null
        globalVarViewModel = null
    }

    /**
     * Refuses with a toast while match mode is enabled, and does nothing while the state is 1 or
     * 2. Otherwise it arms a 6 s timeout that calls startLivePk(false) unless a status 2 event,
     * cancelMatch or release removes it. It then sets the state to 1 and opens the dialog in
     * audience mode.
     */
    fun startMatch() {
        globalVarViewModel?.takeIf { it.isMatchEnabled }
            ?.apply {
                ToastUtils.makeText(
                    activityRef?.get(),
                    R.string.live_pkcall_pk_invit_connecting_toast,
                    Toast.LENGTH_SHORT
                )
                    .show()
                return
            }
        if (heartBeatState == 2 || heartBeatState == 1) return
        StreamingApplication.mainHandler.postDelayed(
            matchTimeoutTask,
            6000L
        )
        heartBeatState = 1
        requestMatch(false, roomId)
    }

    /**
     * Runs only on the caster side (caster type 1) with no match, pair or pending flag set, and
     * shows a toast in every other case. It sends a mode 3 PK start request. Known result codes
     * map to specific toasts, and any other code posts a status 1 event to show matching. A null
     * result or a request error shows the load-failed toast.
     */
    fun startLivePk(addConfirmToList: Boolean) {
        val activity = activityRef?.get() ?: return
        val isCast = casterGlobalVarVM?.run {
            type == 1
        } ?: false

        val invalidState = globalVarViewModel?.isMatchEnabled == true
                || globalVarViewModel?.isPairFlag == true
                || globalVarViewModel?.isPendingFlag == true
                || isCast.not()

        if (invalidState) {
            val toast = ToastUtils.makeText(
                activityRef?.get(),
                R.string.live_pkcall_pk_invit_connecting_toast,
                Toast.LENGTH_SHORT
            )
            toast.show()
            return
        }

        val toast = ToastUtils.makeText(activityRef?.get(), R.string.RM_toast_1, Toast.LENGTH_LONG)
        toast.show()

        if (addConfirmToList) sendHeartBeatMessage(1)

        val startPkParam = StartPKParams(0).apply {
            mode = 3
        }
        InkeApi.getInstance().startLivePK2(
            startPkParam,
            object : SimpleSubscriber<ObjectReturn<StartPKResp>>(activity) {
                override fun onNext(startPKRespObjectReturn: ObjectReturn<StartPKResp>) {
                    super.onNext(startPKRespObjectReturn)
                    val resp = startPKRespObjectReturn
                        .getReturnObject(StartPKResp::class.java)
                    if (resp == null) {
                        Logger2.tag("MeMe-PK").debug("startLivePK returns null")
                        ToastUtils.makeText(activity, R.string.load_config_failed).show()
                        return
                    }
                    when (resp.code) {
                        1 -> {
                            ToastUtils.makeText(activity, R.string.pk_cut).show()
                            return
                        }
                        3 -> {
                            LiveShowActivity.sendStatistic("pk_fail", "", "version", 0, "")
                            ToastUtils.makeText(activity, R.string.pk_version).show()
                            return
                        }
                        2 -> {
                            ToastUtils.makeText(activity, R.string.live_pkcall_invit_others_toast).show()
                            return
                        }
                        120001 -> {
                            ToastUtils.makeText(activity, R.string.RM_pkbusy).show()
                            return
                        }
                        120002 -> {
                            ToastUtils.makeText(activity, R.string.RM_busy).show()
                            return
                        }
                        120003 -> {
                            ToastUtils.makeText(activity, R.string.live_pkcall_invit_others_toast).show()
                            return
                        }
                        else -> {
                            AnalyticsTracker.trackPage("matching_news_show")
                            EventBus.getDefault()
                                .post(OpenHeartBeatEvent(1))
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Logger2.tag("MeMe-PK").error(e)
                    ToastUtils.makeText(activity, R.string.load_config_failed).show()
                }
            })
    }

    /**
     * Posted 3 s after a successful restartPK2 when a rematch is requested, so switching users
     * starts a new PK round.
     */
    private val startMatchTask = Runnable {
        onStartMatchTask()
    }

    private fun onStartMatchTask() {
        startLivePk(false)
    }

    private fun onMatchTimeout() {
        startLivePk(false)
    }

    /**
     * Posted for 6 s by startMatch; it retries startLivePk when no match has arrived.
     */
    private val matchTimeoutTask = Runnable {
        onMatchTimeout()
    }

    /**
     * Posted for 60 s by onInviteReceived, and removed by status 2, clearInviteState and release.
     */
    private val busyTask = Runnable {
        onMatchBusy()
    }

    // 清除邀请数据 和 一些状态
    fun clearInviteState() {
        inviteListData = null
        heartBeatState = 0
        heartbeatDialog
            ?.takeIf { it.isAdded && !it.isDetached }
            ?.reset()
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(busyTask)
    }

    fun getInviteListData(): WelnoRaListData? {
        return inviteListData
    }

    fun getHeartBeatState(): Int {
        return heartBeatState
    }

    fun setHeartBeatState(state: Int) {
        heartBeatState = state
    }

    /**
     * isCast and roomId are saved before any early return, so restartMatch reuses them even when
     * this call shows nothing. Only caster activities show the dialog. The dialog instance is
     * reused and reconfigured with the current state, the pending match and the invite data.
     */
    fun showHeartbeatDialog(isCast: Boolean, roomId: Long, animNow: Boolean) {
        this.isCast = isCast
        this.roomId = roomId
        val activity = activityRef?.get() ?: return

        if (!activity.isCast) {
            return
        }
        if (heartbeatDialog == null) {
            heartbeatDialog = HeartbeatDialogNew.newInstance()
        }
        heartbeatDialog?.setInviteData(inviteListData)
        heartbeatDialog?.configure(heartBeatState, pendingEvent, isCast, animNow)
        // Close and cancel both cancel without rematch, while changeUser goes through switchUser
        // and does rematch. When the dialog goes back to the parent, it picks the invite dialog or
        // the parent dialog depending on inviteListData.
        heartbeatDialog?.setFinishLiveCallback(object : HeartbeatDialogNew.FinishLiveCallback {
            override fun showParentHeartBeatDialog() {
                if (inviteListData == null) {
                    pendingEvent = null
                    heartBeatState = 0
                    activity.showHeartBeatParentDialog()
                } else {
                    clearInviteState()
                    activity.showInviteHeartBeatDialog()
                }
            }

            override fun closeHeartBeat() {
                instance.cancelHeartBeat(myUserInfo.uid, false)
            }

            override fun changeUser() {
                instance.switchUser()
            }

            override fun cancelMatchPk() {
                instance.cancelHeartBeat(myUserInfo.uid, false)
            }

            override fun finishCast() {
                activity.closeCastLive()
            }

            override fun startMatchPk(isAuto: Boolean) {
                instance.startLivePk(false)
            }
        })
        // An already added fragment is removed first, because showNow on an added fragment makes
        // FragmentManager throw IllegalStateException.
        if (null != heartbeatDialog && heartbeatDialog!!.isAdded) {
            activity.supportFragmentManager.beginTransaction().remove(heartbeatDialog!!).commitNowAllowingStateLoss()
        }
        heartbeatDialog?.setStartTime(roomId)
        // When the fragment manager has saved its state, the method returns after the removal
        // above, and the dialog stays hidden.
        if (activity.supportFragmentManager.isStateSaved()) {
            Log.e(tag, "showHeartbeatDialog: Can not perform this action after onSaveInstanceState")
            return
        }
        heartbeatDialog?.showNow(activity.supportFragmentManager, "HeartbeatDialog")
    }

    /**
     * Only logs the like event and changes no state.
     */
    fun onMatchLike(matchId: Long, uid: Long, nick: String, portrait: String) {
        Log.d("HeartBeatLog", "matchLike matchId=$matchId uid=$uid nick=$nick portrait=$portrait")
    }

    // 切换用户
    fun switchUser() {
        Log.d(tag, "changeUser: 切换用户")
        activityRef?.get() ?: return
        cancelHeartBeat(myUserInfo.uid, true)
    }

    /**
     * Posts synchronously on the default EventBus, exactly as postEvent does.
     */
    private fun postEventNow(event: OpenHeartBeatEvent) {
        EventBus.getDefault().post(event)
    }

    private fun postEvent(event: OpenHeartBeatEvent) {
        EventBus.getDefault().post(event)
    }

    /**
     * Only opens the heartbeat dialog, and no server request is made here.
     */
    fun requestMatch(isCast: Boolean, roomId: Long) {
        showHeartbeatDialog(isCast, roomId, false)
    }

    override fun onCallBackInviteList(strings: MutableList<WelnoRaListData>?) {
        WelnoRaCallbacks.onWelnoRaList(this, strings)
    }

    /**
     * Marks the state as 1 (so startMatch is blocked), stores the invite and can open the dialog
     * right away. The 60 s busy timer calls onMatchBusy unless a match (status 2) or a clear
     * removes it first.
     */
    fun onInviteReceived(listData: WelnoRaListData?, connectRightNow: Boolean) {
        heartBeatState = 1
        inviteListData = listData

        if (connectRightNow) requestMatch(false, roomId)

        StreamingApplication.getInstance2().getExecutors().mainThread().postDelayed(
            busyTask,
            60000L
        )
    }

    /**
     * An incoming PK invite dismisses a visible heartbeat dialog.
     */
    override fun onPKInvite(
        inviteId: Long,
        oppUid: Long,
        oppNick: String?,
        oppPortrait: String?,
        expire: Int
    ) {
        super.onPKInvite(inviteId, oppUid, oppNick, oppPortrait, expire)
        heartbeatDialog?.apply {
            if (!isAdded || isDetached) {
                return
            }
            dismiss()
        }
    }

    override fun onCallBackInviteResult(response: CodeFpnnResponse?, method: String?) {
        WelnoRaCallbacks.onWelnoRaResult(this, response, method)
        // Only a "cancel" result with code 0 dismisses the dialog. return@run exits only the run
        // block, so nothing after it is skipped.
        if (TextUtils.equals("cancel", method)) {
            response?.code?.takeIf { it == 0 }
                ?.run {
                    heartbeatDialog?.apply {
                        if (!isAdded || isDetached) {
                            return@run
                        }
                        dismiss()
                    }
                }
        }
    }

    // 结束邀请并关闭弹窗
    fun closeInvite() {
        pendingEvent = null
        clearInviteState()
        casterGlobalVarVM?.setType(1)
        activityRef?.get() ?: return
        heartbeatDialog
            ?.takeIf { it.isAdded && !it.isDetached }
            ?.dismiss()
    }

    /**
     * Retry and rematch timers are removed first, so nothing restarts after the cancel. An invite
     * cancel goes through heartCancel using matchId and posts no event here. Otherwise restartPK2
     * in mode 3 is called, and on success it posts either status 5 plus a 3 s startMatchTask
     * (rematch) or status 3 carrying the cancel uid and ready flag. On request failure this code
     * posts no event.
     */
    fun cancelMatch(
        heartBeatCancelUid: Long,
        isAgainMacth: Boolean,
        isReadyCancleMacth: Boolean
    ) {
        StreamingApplication.mainHandler.apply {
            removeCallbacks(matchTimeoutTask)
            removeCallbacks(startMatchTask)
        }
        if (inviteListData != null) {
            inviteListener?.heartCancel(
                matchId,
                inviteListData!!.streamId,
                inviteListData!!.uid
            )
        } else {
            InkeApi.getInstance().restartPK2(
                RestartPKParams().apply {
                    mode = 3
                },
                object : SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    override fun onNext(o: ObjectReturn<CodeFpnnResponse>) {
                        super.onNext(o)
                        if (isAgainMacth) {
                            EventBus.getDefault()
                                .post(OpenHeartBeatEvent(5))
                            StreamingApplication.mainHandler.postDelayed(
                                startMatchTask,
                                3000L
                            )
                        } else {
                            EventBus.getDefault().post(
                                OpenHeartBeatEvent(3).apply {
                                    cancelUid = heartBeatCancelUid
                                    ready = isReadyCancleMacth
                                }
                            )
                        }
                    }
                })
        }
    }

    /**
     * Always passes ready as false, so the status 3 that follows adds no "over" notice.
     */
    fun cancelHeartBeat(heartBeatCancelUid: Long, isAgainMachCancle: Boolean) {
        cancelMatch(heartBeatCancelUid, isAgainMachCancle, false)
    }

    /**
     * Consumed only by the invite branch of cancelMatch.
     */
    fun setMatchId(matchId: Long) {
        this.matchId = matchId
    }
}

/*
 * Watches incoming IM messages for game invitations carried in a GameAttachment and reacts to each
 * one according to its status. setListening registers a receive observer and also registers this
 * object as a background listener. Each received batch then flows through onMessagesReceived into
 * onGameMessage. A live invitation with status 1 is posted on EventBus, then announced either
 * in-app as a GameNoticeEvent or as a system notification whose avatar GameAvatarLoader fetches,
 * depending on the isForeground flag. Status 2 or 5 dismisses the float window, stores a local
 * copy of the message with status 9 and posts an IntStringPair.
 */
package app.chat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.pip.util.BackgroundDetectHelper
import chat.meme.inke.StreamingApplication
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.im.chat.ChatActivity
import chat.meme.inke.im.floatwindow.GameFloatWindowManager
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.pip.BackgroundDetectManager
import chat.meme.inke.utils.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.chika.live.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.fenvonor.meme.common.BaseApplication
import com.fenvonor.meme.common.image.ImageLoader
import app.model.GameMessageHolder
import app.model.GameNoticeEvent
import app.model.IntStringPair
import app.user.info.GameAttachment
import app.user.info.ImMessageWrapper
import app.user.info.UserInfoModule
import logging.Logger2
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Subscriber
import app.scheduler.Schedulers
import rx.android.schedulers.AndroidSchedulers

object GameMessageNotifier : BackgroundDetectManager.OnBackgroundListener {
    /**
     * Fixed id passed to notify, so each new game notification replaces the previous one instead
     * of stacking.
     */
    private const val GAME_NOTE_ID = 202104

    private val msgServiceObserve = NIMClient.getService(MsgServiceObserve::class.java)
    /**
     * Kept so the same observer instance can be handed back when unregistering; each registration
     * replaces it.
     */
    private var messageObserver: Observer<List<IMMessage>>? = null
    /**
     * Starts true, so notices go through EventBus until onBackground is called.
     */
    private var isForeground = true

    /**
     * Saves a copy of the game message into the local P2P history without sending it. The target
     * account is oppUid when that is positive and differs from forwardId, otherwise forwardId. For
     * example, forwardId "42" with oppUid 7 gives "7", and with oppUid 0 gives "42". Nothing is
     * saved when that account is the current user's own uid.
     */
    private fun forwardGameMessage(
        forwardId: String,
        imGameMessageModel: ImGameMessageModel,
        uuid: Long
    ) {
        // Cloned so that changing status below leaves the caller's model untouched.
        val model = imGameMessageModel.clone()
        val oppUid = imGameMessageModel.oppUid
        val account =
            if (oppUid > 0 && !TextUtils.equals(forwardId, oppUid.toString())) oppUid.toString() else forwardId
        if (TextUtils.equals(account, UserManager.getUid().toString())) return

        // update model status
        model.status = 9

        val attachment = GameAttachment(model.toString(), 6)
        val imMessage = MessageBuilder.createCustomMessage(
            account, SessionTypeEnum.P2P,
            "", attachment
        )
        // Marked as success so the stored copy shows as an already delivered message.
        imMessage.status = MsgStatusEnum.success
        // uuid is passed as the message time; onGameMessage passes the received message's time
        // plus one, which places the copy just after the original.
        NIMClient.getService(MsgService::class.java).saveMessageToLocalEx(
            imMessage,
            true,
            uuid
        )
    }

    /**
     * Adds or removes both the receive observer and this object's background listener; removal
     * runs in the reverse order of adding.
     */
    private fun registerObserver(register: Boolean) {
        if (register) {
            messageObserver = Observer { messages: List<IMMessage>? ->
                onMessagesReceived(messages)
            }
            msgServiceObserve.observeReceiveMessage(messageObserver, true)
            BackgroundDetectManager.getInstance().addListener(this)
        } else {
            BackgroundDetectManager.getInstance().removeListener(this)
            msgServiceObserve.observeReceiveMessage(messageObserver, false)
        }
    }

    /**
     * Only messages whose wrapper reports shouldShowRetry reach onGameMessage; a null or empty
     * batch is only logged.
     */
    private fun onMessagesReceived(messages: List<IMMessage>?) {
        if (messages == null || messages.isEmpty()) {
            Logger2.debug("onEvent messages: isNull")
            return
        }
        for (message in messages) {
            val wrapper = ImMessageWrapper(message)
            if (wrapper.shouldShowRetry()) {
                onGameMessage(message)
            }
        }
    }

    /**
     * In the foreground, posts a GameNoticeEvent with type 1, the model, the sender uid and the
     * message uuid for in-app display. In the background, builds the text from the game name and
     * takes the system notification path.
     */
    private fun notifyGameMessage(
        imGameMessageModel: ImGameMessageModel,
        uid: Long,
        imMessage: IMMessage
    ) {
        if (isForeground) {
            EventBus.getDefault().post(GameNoticeEvent(1, imGameMessageModel, uid, imMessage.uuid))
        } else {
            val text: String = BaseApplication.getAppContext()
                .getString(R.string.interactive_Notice, imGameMessageModel.gameName)
            showGameNotification(text, uid, imGameMessageModel)
        }
    }

    /**
     * Acts only on custom messages carrying a GameAttachment with a non-null model whose endTime
     * is still in the future. For example, an endTime equal to the current time is dropped. Status
     * values other than 1, 2 and 5 are ignored.
     */
    fun onGameMessage(message: IMMessage) {
        if (message.msgType == MsgTypeEnum.custom) {
            if (message.attachment == null || message.attachment !is GameAttachment) {
                return
            }
            val attachment: GameAttachment = message.attachment as GameAttachment
            val model = attachment.model ?: return
            if (model.endTime <= System.currentTimeMillis()) {
                return
            }
            when (model.status) {
                // Status 1 needs a non-empty sender, which is parsed as a Long uid. A
                // GameMessageHolder with the private icon is posted first, then the in-app or
                // system notice follows.
                1 -> if (!TextUtils.isEmpty(message.fromAccount)) {
                    EventBus.getDefault().post(
                        GameMessageHolder(
                            model,
                            model.privateIcon,
                            message.fromAccount!!.toLong(),
                            null
                        )
                    )
                    notifyGameMessage(model, message.fromAccount!!.toLong(), message)
                }

                // Both statuses close the game float window and save a local copy. Then status 2
                // posts IntStringPair(0, gameId) and status 5 posts IntStringPair(1, gameId).
                2, 5 -> {
                    GameFloatWindowManager.dismissFloatWindow(true)
                    forwardGameMessage(message.fromAccount!!, model, message.time + 1L)
                    EventBus.getDefault()
                        .post(IntStringPair(if (model.status == 2) 0 else 1, model.gameId))
                }
            }
        }
    }

    /**
     * Looks up the sender's profile first; GameAvatarLoader then loads the avatar and posts the
     * notification.
     */
    private fun showGameNotification(
        text: String,
        uid: Long,
        imGameMessageModel: ImGameMessageModel
    ) {
        FollowedUserRepository.fetchFollowUserInfo(
            uid.toString(),
            GameAvatarLoader(uid, imGameMessageModel, text)
        )
    }

    /**
     * Pass true to start observing and false to stop; each true call creates a new observer, so
     * calls should be paired.
     */
    fun setListening(regisiter: Boolean) {
        registerObserver(regisiter)
    }

    /**
     * When the app closes, this object registers itself with BackgroundDetectHelper as a
     * background listener.
     */
    override fun onAppClose() {
        BackgroundDetectHelper.addBackgroundListener(this)
    }

    /**
     * These two callbacks keep isForeground in step with the app, which decides between the
     * EventBus notice and the system notification.
     */
    override fun onBackground() {
        isForeground = false
    }

    override fun onForeground() {
        isForeground = true
    }

    /**
     * Callback for the profile lookup that turns the loaded user info into a system notification,
     * using the avatar as the large icon.
     */
    class GameAvatarLoader(
        private val uid: Long,
        private val model: ImGameMessageModel,
        private val text: String
    ) : FollowedUserRepository.UserInfoCallback() {
        override fun onUserLoaded(meMeUserInfo: UserInfoModule<Any, Any>) {
            // The avatar is fetched on the computation scheduler because Glide's get blocks; the
            // notification is built on the main thread. Any error, including a failed download, is
            // only printed, and then no notification appears.
            Observable.create { subscriber: Subscriber<in Bitmap> ->
                fetchAvatar(
                    meMeUserInfo,
                    subscriber
                )
            }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap: Bitmap ->
                    val intent: Intent = ChatActivity.buildIntentWithGame(
                        BaseApplication.getAppContext(),
                        uid,
                        meMeUserInfo.isAdmin,
                        model,
                        meMeUserInfo.name
                    )
                    // Starts the chat screen in a fresh task, clearing any existing one.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    val pendingIntent: PendingIntent
                    // From Android 12 a PendingIntent must declare mutability explicitly. Older
                    // versions pass only the update flag.
                    pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.getActivity(
                            StreamingApplication.getInstance2(),
                            0,
                            intent,
                            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else {
                        PendingIntent.getActivity(
                            StreamingApplication.getInstance2(),
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }
                    // Derived from the package name so the builder and the channel created below
                    // share one id.
                    val channelId =
                        StreamingApplication.getInstance2().packageName + ".GAME_CHANNEL_ID"
                    val builder: NotificationCompat.Builder =
                        NotificationCompat.Builder(
                            BaseApplication.getAppContext(),
                            channelId
                        )
                            .setSmallIcon(R.drawable.ic_logo_white)
                            .setLargeIcon(bitmap)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setContentTitle(meMeUserInfo.name)
                            .setContentText(text)
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                    // Channels exist only from Android O; creating a channel again with an
                    // existing id keeps a single channel, so doing it for every notification adds
                    // no duplicates.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_DEFAULT
                        val channelName = "ACME_GAME_Channel_ID"
                        val channelDescription = "Chanel ID for ACME GAME"
                        val channel = NotificationChannel(channelId, channelName, importance)
                        channel.description = channelDescription
                        val notificationManager: NotificationManager =
                            BaseApplication.getAppContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.createNotificationChannel(channel)
                    }
                    NotificationManagerCompat.from(BaseApplication.getAppContext())
                        .notify(GAME_NOTE_ID, builder.build())
                }) { throwable: Throwable ->
                    throwable.printStackTrace()
                }
        }

        /**
         * Emits a single Bitmap synchronously. Glide's submit with SIZE_ORIGINAL loads the avatar
         * at full size, and get blocks until it is ready, after which the stream completes. An
         * exception thrown by get reaches the error handler of the subscribe in onUserLoaded.
         */
        private fun fetchAvatar(
            meMeUserInfo: UserInfoModule<Any, Any>,
            subscriber: Subscriber<in Bitmap>
        ) {
            subscriber.onStart()
            subscriber.onNext(
                Glide.with(StreamingApplication.getInstance2())
                    .asBitmap()
                    .load(ImageLoader.resolveUrl(meMeUserInfo.getAvatar()))
                    .submit(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .get()
            )
            subscriber.onCompleted()
        }
    }
}

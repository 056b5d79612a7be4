/*
 * Drives one NIM team chat: it loads message history, listens for new messages, message status,
 * read receipts, attachment progress and team updates, sends messages, and passes the results to a
 * UI interface, the fragment's handler and an ITeamChatMessageCallBack. The constructor starts the
 * first history request and registers every observer, so release must be called later to
 * unregister them and cancel the three Rx subscriptions. Messages move through lists shared with
 * the base class. Incoming ones collect in cachedMessages, and history pages collect in
 * loadedMessages, with outgoing entries also placed in sendingMessages. Once the UI has been given
 * a batch, those outgoing entries move into pendingMessages, which isDuplicateMessage reads.
 * Family requests run on the io scheduler and report back on the Android main thread.
 */
package presenter

import android.os.Message
import android.util.Log

import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.im.ImMessagerBase
import chat.meme.inke.im.base.ImBaseFragment
import chat.meme.inke.im.base.ImCallback
import chat.meme.inke.im.base.ImMessageUIInterface
import chat.meme.inke.im.group.chat.GroupChatFragment
import chat.meme.inke.im.group.chat.ITeamChatMessageCallBack
import chat.meme.inke.im.group.chat.ImTeamDataInterface
import chat.meme.inke.im.group.model.CheckFamily
import chat.meme.inke.im.group.model.FamilyUsers
import chat.meme.inke.manager.SensiWordManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import app.user.info.ImMessageWrapper
import app.user.info.JsonFileAttachment
import app.im.model.EmojiMessageModel
import app.im.model.NimMessageModel
import logging.Logger2
import app.chat.GameMessageNotifier

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.model.Team

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import rx.Subscription

/**
 * 群相关的message管理者，包括接收消息和发送消息等
 */
class GroupMessagePresenter(fragment: ImBaseFragment, private val teamId: String, private val groupMessageCallBack: ITeamChatMessageCallBack) : ImMessagerBase(), ImTeamDataInterface {
    private val TAG = GroupMessagePresenter::class.java.simpleName
    /**
     * Each request keeps its own subscription, so repeating a request cancels only its own earlier
     * call, and release can cancel all three.
     */
    private var mCheckFamilySubscription: Subscription? = null
    private var mFamilyUsersSubscription: Subscription? = null
    private var mFamilyMemberCountSubscription: Subscription? = null

    /**
     * fragment is stored before requestFirstDatas runs, because that request's callbacks reach the
     * fragment through setLoading.
     */
    init {
        this.fragment = fragment
        requestFirstDatas()
        //注意 退出时退出聊天页时取消注册消息监听者。
        registerObservers(true)
    }

    /**
     * The same flag drives every observe method, so a call with true and a later call with false
     * pair each registration with its removal. GameMessageNotifier gets the opposite value: false
     * while this chat listens and true after release.
     */
    private fun registerObservers(register: Boolean) {
        GameMessageNotifier.setListening(!register)
        observeMessageStatus(register)
        observeMessageReceipt(register)
        observeReceiveMessage(register)
        observeAttachmentProgress(register)
        observeTeamUpdate2(register)
    }

    /**
     * 注册/注销消息状态监听者
     */
    private fun observeMessageStatus(register: Boolean) {
        if (register) {
            // A new observer is built only when registering; unregistering passes the stored
            // instance that was registered earlier.
            singleMessageObserver = Observer { message ->
                uiInterface?.onMessageStatus(message)
            }
        }
        msgServiceObserve.observeMsgStatus(singleMessageObserver, register)
    }

    /**
     * 注册/注销消息接收的监听者
     */
    private fun observeReceiveMessage(register: Boolean) {
        if (register) {
            // A batch can hold messages from other sessions, and only those whose sessionId equals
            // teamId are handled.
            messagesObserver = Observer { messages: List<IMMessage?>? ->
                if (messages != null && messages.isNotEmpty()) {
                    for (message in messages) {
                        if (message!!.sessionId == teamId) {
                            val messageWrapper = ImMessageWrapper(message)
                            // Messages that should be shown are cached for the UI, and incoming
                            // ones that should not are deleted through removeMessage. Outgoing
                            // messages that should not be shown are left untouched here.
                            if (messageWrapper.shouldShowRetry()) {
                                cachedMessages.add(messageWrapper)
                            } else if (!messageWrapper.isOutgoing()){
                                removeMessage(messageWrapper)
                            }
                        }
                    }

                    // With no UI attached, or nothing cached, the batch is not delivered and
                    // cachedMessages keeps growing until a later batch arrives while a UI is set.
                    if (uiInterface != null && cachedMessages.size > 0) {
                        uiInterface?.receiveNewDatas(cachedMessages)
                        // Outgoing messages from history reach pendingMessages only after the UI has
                        // received the batch, and the cache is cleared only then.
                        pendingMessages.addAll(sendingMessages)

                        cachedMessages.clear()
                        sendingMessages.clear()
                    }
                } else
                    Logger2.debug("onEvent messages: isNull")
            }
            // Registering and unregistering pass explicit true and false here, but the stored
            // messagesObserver is reused either way.
            msgServiceObserve.observeReceiveMessage(messagesObserver, true)
        } else
            msgServiceObserve.observeReceiveMessage(messagesObserver, false)
    }

    /**
     * 注册/注销消息已读回执的监听者
     */
    private fun observeMessageReceipt(register: Boolean) {
        if (register)
            // The receipt contents are ignored; the observer only posts a fixed message code to
            // the fragment's handler, and nothing happens when the fragment is null.
            receiptsObserver = Observer {
                fragment?.apply {
                    handleMessage3(Message.obtain(handler, 268435464, null))
                }
            }
        msgServiceObserve.observeMessageReceipt(receiptsObserver, register)
    }

    /**
     * 注册/注销群通知监听者
     */
    private fun observeTeamUpdate2(register: Boolean) {
        if (register) {
            // Each team in a non-empty update list is passed to updateTeamInfo in the order
            // received.
            teamsObserver = Observer { teams ->
                if (teams != null && !teams.isEmpty()) {
                    for (team in teams) {
                        groupMessageCallBack.updateTeamInfo(team)
                    }
                }
            }
        }
        // Team updates are observed through NIMClient's TeamServiceObserver directly, not through
        // msgServiceObserve.
        NIMClient.getService(TeamServiceObserver::class.java).observeTeamUpdate(teamsObserver, register)
    }

    private fun observeAttachmentProgress(register: Boolean) {
        if (register) {
            // Progress events go to the UI unchanged; with no UI attached they are dropped.
            attachmentProgressObserver = Observer { aProgress -> uiInterface?.onAttachmentProgressChange(aProgress) }
        }
        msgServiceObserve.observeAttachmentProgress(attachmentProgressObserver, register)
    }

    /**
     * Only a GroupChatFragment has the progress view used here, so a null fragment or any other
     * type makes this a no-op.
     */
    fun setLoading(isLoading: Boolean) {
        val tempFragment = fragment
        if (tempFragment != null && tempFragment is GroupChatFragment) {
            tempFragment.let {
                (it as GroupChatFragment).setProgressVisible(isLoading)
            }
        }
    }

    // 先把发送中的消息加入已发送列表并通知界面
    private fun addSendingMessage(message: IMMessage) {
        // The same one-element list is appended to pendingMessages and sent as the handler
        // payload, so the UI and the duplicate check hold the same wrapper object.
        val list = ArrayList<ImMessageWrapper>()
        list.add(ImMessageWrapper(message))
        pendingMessages.addAll(list)
        // pendingMessages is updated even with no UI or fragment attached; only the screen update is
        // skipped.
        if (uiInterface != null) {
            val tempFragment = fragment
            if (tempFragment != null) {
                val uiMessage = Message.obtain(tempFragment.handler, 268435458, list)
                uiMessage.arg1 = 0
                tempFragment.handleMessage3(uiMessage)
            }
        }
    }

    /**
     * A null message returns at once without calling imCallback. Any existing remote extension
     * entries are kept, and only the sender profile keys below are overwritten.
     */
    override fun doSendMessageTask(immessage: IMMessage?, imCallback: ImCallback<String>?) {
        if (immessage == null) return
        var remoteExtension = immessage.remoteExtension
        if (remoteExtension == null) {
            remoteExtension = HashMap()
        }
        // The profile is read again for each field at send time, so every message carries the
        // sender's current name, portrait, description and levels.
        remoteExtension["name"] = PersonalInfoHandler.getUserInfo().nickName
        remoteExtension["portrait"] = PersonalInfoHandler.getUserInfo().portraitUrl
        remoteExtension["desc"] = PersonalInfoHandler.getUserInfo().description
        remoteExtension["level"] = PersonalInfoHandler.getUserInfo().level
        remoteExtension["performLevel"] = PersonalInfoHandler.getUserInfo().perform_level
        // Gender is sent as the enum's ordinal integer, so the value receivers see depends on the
        // order of the enum's constants.
        remoteExtension["gender"] = PersonalInfoHandler.getUserInfo().gender.ordinal
        immessage.remoteExtension = remoteExtension

        // A new config replaces any config already on the message: push is off and the unread
        // count is on.
        val config = CustomMessageConfig()
        config.enablePush = false
        config.enableUnreadCount = true
        immessage.config = config

        // The status is set before the message is added to pendingMessages and shown, so the UI draws
        // it as sending and isDuplicateMessage sees it before the network call.
        immessage.status = MsgStatusEnum.sending
        //immessage状态为发送消息状态 然后更新
        addSendingMessage(immessage)
        // The false argument marks this as a first send rather than a resend. The callback reports
        // results to imCallback and, on failure, to the UI.
        msgService!!.sendMessage(immessage, false).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                // On success the callback gets the local file URI when the message's local
                // extension holds IM_FILE_URI, and null otherwise, for example for plain text.
                val fileUriObj = immessage.localExtension?.get("IM_FILE_URI")
                if (fileUriObj != null) {
                    imCallback?.onSuccess(immessage.localExtension["IM_FILE_URI"] as String)
                } else {
                    imCallback?.onSuccess(null)
                }
            }

            // A failure is logged with its result code and the team id, then the UI gets a fresh
            // wrapper so it can redraw the message's status, and imCallback gets a null throwable
            // with the code.
            override fun onFailed(code: Int) {
                Log.e(TAG, "onFailed: $code")
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "sendTeamMessageToNIM")
                builder.addDetailInfo("flow-result", "failed")
                builder.addDetailInfo("result-code", code)
                builder.addDetailInfo("opposite-uid", teamId)
                builder.send()
                uiInterface?.onStatusChange(ImMessageWrapper(immessage))
                imCallback?.apply { onFailed(null, code) }
            }

            // An exception goes to imCallback with code 2 and the throwable, and is logged. Unlike
            // onFailed, it sends no status change to the UI.
            override fun onException(exception: Throwable) {
                Log.e(TAG, "onException: $exception")
                imCallback?.apply { onFailed(exception, 2) }
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "sendTeamMessageToNIM")
                builder.addDetailInfo("flow-result", "exception")
                builder.addExceptionInfo(exception)
                builder.addDetailInfo("opposite-uid", teamId)
                builder.send()
            }
        })
    }

    //获取家族判定
    override fun getFamilyCheck(familyId: String?) {
        // Cancelling the earlier request first means only the latest response reaches
        // setFamilyValidity. The user id is sent as a string.
        mCheckFamilySubscription?.unsubscribe()
        mCheckFamilySubscription = ConfigClient.getInstance().checkFamily(teamId, familyId, PersonalInfoHandler.getUserInfo().uid.toString())
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<CheckFamily>("family/check") {
                    override fun onResponseSucceed(response: CheckFamily) {
                        super.onResponseSucceed(response)
                        groupMessageCallBack.setFamilyValidity(response)
                    }
                })

    }


    //获取入群申请列表
    override fun getJoinFamilyUsers(familyId: Int) {
        // The earlier request is cancelled, so the list passed to setApplyTeamList always comes
        // from the most recent familyId.
        mFamilyUsersSubscription?.unsubscribe()
        mFamilyUsersSubscription = ConfigClient.getInstance()
                .getInviteAskList(teamId, familyId)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<FamilyUsers>("inviteask/list") {
                    override fun onResponseSucceed(response: FamilyUsers) {
                        super.onResponseSucceed(response)
                        groupMessageCallBack.setApplyTeamList(response)
                    }
                })
    }

    /**
     * This is true only when the fragment is a GroupChatFragment in family mode; any other
     * fragment, or null, gives false.
     */
    override fun isInLiveRoom(): Boolean {
        return (fragment as? GroupChatFragment)?.isFamilyMode ?: false
    }


    fun release() {
        // Observers are unregistered before msgServiceObserve is cleared, because the observe
        // methods call through it. After this, msgService is null, so queryHistory and
        // setTeamMessageRead do nothing.
        registerObservers(false)
        mCheckFamilySubscription?.unsubscribe()
        mFamilyUsersSubscription?.unsubscribe()
        mFamilyMemberCountSubscription?.unsubscribe()
        fragment = null
        msgServiceObserve = null
        msgService = null
    }

    /**
     * tabId and emojId are stored as a JSON attachment of model type 5, and str becomes the
     * message's content in the team session.
     */
    fun createEmojiMessage(str: String?, tabId: Int, emojId: Int): IMMessage {
        val jsonObject = JSONObject()
        jsonObject.put("tabId", tabId)
        jsonObject.put("emojId", emojId)
        val attachment = EmojiMessageModel(jsonObject.toString(), 5)
        return MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, str, attachment)
    }

    override fun requestFirstDatas() {
        // A teamId of "0" skips the first load entirely, so setLoading(false) is not called on
        // this path.
        if (teamId == "0") {
            return
        }
        // The anchor is stamped one minute past now, so messages dated up to a minute ahead of the
        // local clock still count as older. For example, at now = 1,000,000 ms the anchor is
        // 1,060,000 ms.
        val anchor = MessageBuilder.createEmptyMessage(teamId, SessionTypeEnum.Team, System.currentTimeMillis() + 1 * 60 * 1000L)
        // The first page is up to 20 older messages, requested with needRead false, and it uses
        // its own callback rather than the default one in queryHistory.
        queryHistory(anchor, QueryDirectionEnum.QUERY_OLD, 20, false, object : RequestCallback<List<IMMessage>> {
            override fun onSuccess(param: List<IMMessage>?) {
                if (!param.isNullOrEmpty()) {
                    // Clearing first makes the first load replace any earlier loaded page instead
                    // of appending to it.
                    loadedMessages.clear()
                    // The result is walked from last to first, so loadedMessages holds the reverse of
                    // the order returned. requestUnReadMsg and the default callback keep the
                    // returned order.
                    for (i in param.indices.reversed()) {
                        val message = param[i]
                        val messageWrapper = ImMessageWrapper(message)
                        if (messageWrapper.shouldShowRetry()) {
                            loadedMessages.add(messageWrapper)
                            if (messageWrapper.isOutgoing()) {
                                sendingMessages.add(messageWrapper)
                            }
                        } else if (!messageWrapper.isOutgoing()){
                            removeMessage(messageWrapper)
                        }
                    }

                    // With no UI attached, the page stays in loadedMessages and sendingMessages is
                    // not moved into pendingMessages.
                    if (uiInterface != null) {
                        uiInterface?.receiveHistoryDatas(loadedMessages, true)
                        // History goes in front of what pendingMessages already holds, so messages sent
                        // in this session stay at the end, where isDuplicateMessage reads.
                        pendingMessages.addAll(0, sendingMessages)
                        sendingMessages.clear()
                    }
                } else
                    Logger2.debug("param: isNull")
                // The progress view is hidden whether or not the page had messages.
                setLoading(false)
            }

            // A failure is logged with its code and the team id, and only the loading state is
            // reset; the UI gets no data.
            override fun onFailed(code: Int) {
                Log.e(TAG, "code:$code")
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "requestFirstDatas")
                builder.addDetailInfo("flow-result", "failed")
                builder.addDetailInfo("result-code", code)
                builder.addDetailInfo("opposite-uid", teamId)
                builder.send()
                setLoading(false)
            }

            override fun onException(exception: Throwable) {
                Log.e(TAG, exception.toString())
                val builder = KibanaLogBuilder.create("GroupChat")
                builder.addRootInfo("im-flow", "requestFirstDatas")
                builder.addDetailInfo("flow-result", "exception")
                builder.addExceptionInfo(exception)
                builder.addDetailInfo("opposite-uid", teamId)
                builder.send()
                setLoading(false)
            }
        })
    }

    /**
     * Loads up to 20 messages older than lastMessage through the default callback, which resets
     * loading itself. The catch only covers exceptions thrown while the request is being set up.
     */
    override fun requestMoreDatas(lastMessage: IMMessage) {
        try {
            setLoading(true)
            queryHistory(lastMessage, QueryDirectionEnum.QUERY_OLD, 20, true, null)
        } catch (e: Exception) {
            Logger2.error(e)
            setLoading(false)
        }
    }

    //删除指定消息
    fun removeMessage(message: NimMessageModel<*>?) {
        // The message is deleted from local NIM history and then from the UI. Its module must be
        // an IMMessage for the cast to work.
        if (message == null) return
        val service = NIMClient.getService(MsgService::class.java)
        service.deleteChattingHistory(message.module as IMMessage)
        uiInterface?.deleteMessage(message)
        if (message.isOutgoing())
            // Only outgoing messages are tracked in pendingMessages, so only they are removed from it.
            pendingMessages.remove(message)
    }

    /**
     * Scrolling is scheduled only on a GroupChatFragment; any other fragment, or none, does
     * nothing.
     */
    override fun scrollToBottom() {
        val tempFragment = fragment
        if (tempFragment != null && tempFragment is GroupChatFragment) {
            tempFragment.scheduleScrollToBottom()
        }
    }

    //获取群成员数量
    fun loadFamilyMemberCount() {
        // This has its own subscription, so it does not cancel a pending getFamilyCheck request.
        mFamilyMemberCountSubscription?.unsubscribe()
        // The member count is the size of the returned list, so a null list reports null rather
        // than 0.
        mFamilyMemberCountSubscription = ConfigClient.getInstance().familyUsers(teamId, 1)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<FamilyUsers>("family/users") {
                    override fun onResponseSucceed(response: FamilyUsers) {
                        super.onResponseSucceed(response)
                        val listFamilyUser = response.list
                        groupMessageCallBack.setFamilyMemberNumber(listFamilyUser?.size)
                    }

                    // This only defers to the base subscriber, so a failure leaves the shown
                    // member count unchanged.
                    override fun onResponseFailed(errorCode: Int, errorMessage: String) {
                        super.onResponseFailed(errorCode, errorMessage)
                    }
                })
    }

    /**
     * The local thumbnail path is tried first, then the full local path, then the remote URL. A
     * URL result becomes a File built from the URL string. Any exception is logged and gives null.
     */
    fun getThumbnailFile(message: NimMessageModel<*>): File? {
        var file: File? = null
        try {
            // The attachment is turned into JSON and parsed back as a JsonFileAttachment to reach
            // its path fields; a module attachment that is not a MsgAttachment lands in the catch.
            val imageAttachment: FileAttachment = JsonFileAttachment((message.attachment2 as MsgAttachment).toJson(false))
            var path = imageAttachment.thumbPath//获取缩略图
            if (path.isNullOrEmpty())        // 缩略图没下载下来，就用原图
                path = imageAttachment.path
            if (path.isNullOrEmpty())
                path = imageAttachment.url

            if (!path.isNullOrEmpty())    // 显示本地，或者远程缩略图
                file = File(path)
        } catch (e: Exception) {
            Logger2.error(e)
        }
        return file
    }

    fun isDuplicateMessage(newContent: String): Boolean {
        // Returns true only when the last three entries in pendingMessages all have a content equal
        // to newContent. For example, contents ["a","hi","hi","hi"] with "hi" give true, while an empty
        // string or fewer than three entries give false.
        if (newContent.isNotEmpty() && pendingMessages.size >= 3) {
            // Entries whose module is not an IMMessage give null content, so they never match a
            // non-empty newContent.
            val messageId_1 = (pendingMessages[pendingMessages.size - 1].module as? IMMessage)?.content
            val messageId_2 = (pendingMessages[pendingMessages.size - 2].module as? IMMessage)?.content
            val messageId_3 = (pendingMessages[pendingMessages.size - 3].module as? IMMessage)?.content
            Logger2.debug("mSendDatas,:%s:%s:%s", messageId_1, messageId_2, messageId_3)
            return newContent == messageId_1 && messageId_1 == messageId_2 && messageId_1 == messageId_3
        }
        return false
    }

    /**
     * Passing null detaches the UI: received batches then pile up in cachedMessages, and history
     * pages are kept rather than delivered.
     */
    fun setMessageUI(uiInterface: ImMessageUIInterface?) {
        this.uiInterface = uiInterface
    }

    /**
     * 群信息查询
     */
    override fun getTeamInfo() {
        // A result code of 200 passes the team, which may be null, to setTeamInfo. Any other code
        // is logged. An exception is logged as well, so a failure that carries an exception
        // produces two log entries.
        teamService.queryTeam(teamId).setCallback(object : RequestCallbackWrapper<Team>() {
            override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                if (code == 200) {
                    groupMessageCallBack.setTeamInfo(result)
                } else {
                    Log.e(TAG, "onResult: $code")
                    val builder = KibanaLogBuilder.create("GroupChat")
                    builder.addRootInfo("im-flow", "queryTeam")
                    builder.addDetailInfo("flow-result", "failed")
                    builder.addDetailInfo("result-code", code)
                    builder.addDetailInfo("opposite-uid", teamId)
                    builder.send()
                }
                if (null != exception) {
                    val builder = KibanaLogBuilder.create("GroupChat")
                    builder.addRootInfo("im-flow", "queryTeam")
                    builder.addDetailInfo("flow-result", "exception")
                    builder.addExceptionInfo(exception)
                    builder.addDetailInfo("opposite-uid", teamId)
                    builder.send()
                }
            }
        })
    }

    /**
     * 图片消息构建器
     */
    fun createImageMessage(file: File?): IMMessage? {
        // A null file gives null; otherwise an image message for this team is built from the file.
        return file?.let {
            val message = MessageBuilder.createImageMessage(teamId, SessionTypeEnum.Team, file)
            message
        }
    }

    /**
     * 文本消息构建器
     *
     * @param text 消息内容
     */
    fun createTextMessage(text: String?): IMMessage? {
        // Null or empty text gives null. Other text passes through SensiWordManager's filter
        // before the message is built.
        return if (text.isNullOrEmpty()) null else {
            val message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, SensiWordManager.getInstance().filterSensiWord(text))
            message
        }
    }

    /**
     * Duration, width, height and display name are passed to the builder as given; a null file
     * gives null.
     */
    fun createVideoMessage(file: File?, duration: Long, width: Int, height: Int, displayname: String?): IMMessage? {
        return file?.let {
            val message = MessageBuilder.createVideoMessage(teamId, SessionTypeEnum.Team, file, duration, width, height, displayname)
            message
        }
    }

    /**
     * Loads up to size messages older than currentMsg with needRead true; a null currentMsg is
     * ignored without any callback.
     */
    override fun requestUnReadMsg(currentMsg: IMMessage?, size: Int) {
        if (currentMsg == null) return
        queryHistory(currentMsg, QueryDirectionEnum.QUERY_OLD, size, true,
                object : RequestCallback<List<IMMessage>> {
                    // Here the flow-result field holds the exception's text, not the word used by
                    // the other handlers.
                    override fun onException(exception: Throwable) {
                        Log.e(TAG, exception.toString());
                        val builder = KibanaLogBuilder.create("GroupChat");
                        builder.addRootInfo("im-flow", "requestUnReadMsg");
                        builder.addDetailInfo("flow-result", exception.toString());
                        builder.addExceptionInfo(exception);
                        builder.addDetailInfo("opposite-uid", teamId);
                        builder.send();

                    }

                    override fun onFailed(code: Int) {
                        Log.e(TAG, "code:$code")
                        val builder = KibanaLogBuilder.create("GroupChat")
                        builder.addRootInfo("im-flow", "requestUnReadMsg");
                        builder.addDetailInfo("flow-result", "failed");
                        builder.addDetailInfo("result-code", code);
                        builder.addDetailInfo("opposite-uid", teamId);
                        builder.send();
                    }

                    override fun onSuccess(param: List<IMMessage>?) {
                        if (!param.isNullOrEmpty()) {
                            // The page is walked in the order returned, unlike the reversed walk
                            // in requestFirstDatas.
                            for (message in param) {
                                val messageWrapper = ImMessageWrapper(message)
                                if (messageWrapper.shouldShowRetry()) {
                                    loadedMessages.add(messageWrapper)
                                    if (messageWrapper.isOutgoing()) {
                                        sendingMessages.add(messageWrapper)
                                    }
                                } else if (!messageWrapper.isOutgoing()){
                                    removeMessage(messageWrapper)
                                }
                            }

                            // Unlike the first load, loadedMessages is cleared here after delivery, so
                            // each page is sent to the UI only once.
                            if (uiInterface != null && loadedMessages.size > 0) {
                                uiInterface?.receiveHistoryDatas(loadedMessages, false)
                                pendingMessages.addAll(0, sendingMessages)
                                loadedMessages.clear()
                                sendingMessages.clear()
                                fragment?.apply {
                                    // After 200 ms a fixed code is posted to the fragment's
                                    // handler. The fragment is read again when the delay ends, so
                                    // a release during the wait skips the post.
                                    handler?.postDelayed({
                                        this@GroupMessagePresenter.fragment?.apply {
                                            handleMessage3(Message.obtain(handler, 268435459, 0))
                                        }
                                    }, 200)

                                }
                            }
                        } else
                            Logger2.debug("param: isNull")
                    }
                })
    }

    /**
     * Resets the team session's unread count; after release msgService is null and nothing
     * happens.
     */
    override fun setTeamMessageRead() {
        msgService?.clearUnreadCount(teamId, SessionTypeEnum.Team)
    }

    /**
     * When msgService is null, no query is made and no callback runs, so a loading indicator
     * turned on by requestMoreDatas stays visible. A null callback selects the default handler
     * below, which appends the page as non-first history.
     */
    private fun queryHistory(anchor: IMMessage, direction: QueryDirectionEnum, limit: Int, needRead: Boolean, callback: RequestCallback<List<IMMessage>>?) {
        msgService?.queryMessageListEx(anchor, direction, limit, needRead)?.setCallback(
                callback ?: object : RequestCallback<List<IMMessage>> {
                    // Each message is sorted the same way as in the other history callbacks: shown
                    // messages go to loadedMessages, outgoing ones also to sendingMessages, and
                    // hidden incoming ones are removed.
                    override fun onSuccess(param: List<IMMessage>) {
                        if (param.isNotEmpty()) {
                            for (message in param) {
                                val messageWrapper = ImMessageWrapper(message)
                                if (messageWrapper.shouldShowRetry()) {
                                    loadedMessages.add(messageWrapper)
                                    if (messageWrapper.isOutgoing()) {
                                        sendingMessages.add(messageWrapper)
                                    }
                                } else if (!messageWrapper.isOutgoing()){
                                    removeMessage(messageWrapper)
                                }
                            }

                            // Delivery needs an attached UI and at least one kept message;
                            // otherwise the entries wait in loadedMessages and sendingMessages for
                            // the next delivered page.
                            if (uiInterface != null && loadedMessages.size > 0) {
                                uiInterface?.receiveHistoryDatas(loadedMessages, false)
                                pendingMessages.addAll(0, sendingMessages)
                                loadedMessages.clear()
                                sendingMessages.clear()
                            }
                        } else
                            Logger2.debug("param: isNull")

                        // The loading state is reset after success, failure and exception alike.
                        setLoading(false)

                    }

                    override fun onFailed(code: Int) {
                        // The log text and the flow name here are fixed strings that do not
                        // mention the team.
                        Log.e(TAG, "requestP2PHistoryMessages onFailed: $code")
                        val builder = KibanaLogBuilder.create("GroupChat")
                        builder.addRootInfo("im-flow", "requestHistoryMessages")
                        builder.addDetailInfo("flow-result", "failed")
                        builder.addDetailInfo("result-code", code)
                        builder.addDetailInfo("opposite-uid", teamId)
                        builder.send()

                        setLoading(false)
                    }

                    override fun onException(exception: Throwable) {
                        Log.e(TAG, "requestP2PHistoryMessages onException: $exception")
                        val builder = KibanaLogBuilder.create("GroupChat")
                        builder.addRootInfo("im-flow", "requestHistoryMessages")
                        builder.addDetailInfo("flow-result", exception.toString())
                        builder.addExceptionInfo(exception)
                        builder.addDetailInfo("opposite-uid", teamId)
                        builder.send()
                        setLoading(false)
                    }
                })
    }
}

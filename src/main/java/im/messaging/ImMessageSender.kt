/*
 * Sends chat messages through the NIM MsgService. Before sending, it stamps the current user's
 * profile fields onto each message's remote extension and branches on whether the opposite user is
 * blacklisted. A blocked message is saved locally as failed, with a local notice added after it,
 * and is never sent. Otherwise the message is sent, and SendCallback reports the outcome, retrying
 * once through ResendCallback on code 7101. It also builds team invite messages and computes a
 * remaining-day count from an expiry value.
 */
package im.messaging

import app.chat.message.InviteTeamMessage
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.im.base.ImCallback
import chat.meme.inke.im.network.IMRequest
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.Team
import logging.Logger2
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

object ImMessageSender {
    /**
     * Holds the service and message so a failed send can be retried with the same objects, and
     * passes the caller's callback on to the retry.
     */
    private class SendCallback(private val callback: ImCallback<Any>?,
                               private val blocked: Boolean,
                               private val oppositeUid: String?,
                               private val service: MsgService,
                               private val message: IMMessage) : RequestCallback<Void> {

        override fun onFailed(code: Int) {
            KibanaLogBuilder.create("im").apply {
                addRootInfo("im-flow", "sendMessageToNIM")
                addDetailInfo("flow-result", "failed")
                addDetailInfo("result-code", code)
                if (blocked) addDetailInfo("result-msg", "user is blocked")
                addDetailInfo("opposite-uid", oppositeUid)
                send()
            }

            Logger2.tag("ImMessager").debug("onFailed $code")
            // 7101: resend while ignoring the blacklist state
            if (7101 == code) {
                // The caller's callback is not notified here. ResendCallback reports the outcome
                // of the second attempt instead, so the caller never sees the first 7101 code.
                service.sendMessage(message, true).setCallback(ResendCallback(message, callback))
            } else {
                callback?.onFailed(null, code)
            }
        }

        override fun onException(exception: Throwable) {
            // Exceptions are reported to the caller with the fixed code 2, the same as in
            // ResendCallback.
            callback?.onFailed(exception, 2)

            KibanaLogBuilder.create("im").apply {
                addRootInfo("im-flow", "sendMessageToNIM")
                addDetailInfo("flow-result", "exception")
                addExceptionInfo(exception)
                addDetailInfo("opposite-uid", oppositeUid)
                send()
            }
        }

        override fun onSuccess(result: Void?) {
            callback?.onSuccess(null)
        }

        /**
         * Handles only the retried send. No further retry happens, whatever code comes back.
         */
        private class ResendCallback(private val message: IMMessage,
                                     private val callback: ImCallback<Any>?) : RequestCallback<Void> {
            override fun onSuccess(result: Void?) {
                Logger2.tag("ImMessager").debug("拉黑 onSuccess " + message.status.value)
                // Forces the local message status to success once the retry succeeds.
                message.status = MsgStatusEnum.success
                callback?.onSuccess(null)
            }

            override fun onFailed(code: Int) {
                Logger2.tag("ImMessager").debug("拉黑 onFailed " + message.status.value)
                callback?.onFailed(null, code)
            }

            override fun onException(exception: Throwable) {
                Logger2.tag("ImMessager").debug("拉黑 exception" + message.status.value + exception.message)
                callback?.onFailed(exception, 2)
            }
        }
    }

    /**
     * Saves a local-only custom message with empty content and no attachment into the P2P session
     * with uid. localExtension tags it with the notice type and uid, unread counting is turned
     * off, and its status is success.
     */
    private fun saveBlockedNotice(service: MsgService, uid: String, blockedNoticeType: Int) {
        val notice = MessageBuilder.createCustomMessage(uid, SessionTypeEnum.P2P,
                "",
                null)

        val localExtension: MutableMap<String, Any> = HashMap()
        localExtension["CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE"] = blockedNoticeType
        localExtension["CUSTOM_MESSAGE_LOCAL_TYPE_UID"] = uid
        notice.localExtension = localExtension

        val config = CustomMessageConfig()
        config.enableUnreadCount = false
        notice.config = config
        notice.status = MsgStatusEnum.success
        service.saveMessageToLocalEx(notice, true, System.currentTimeMillis())
    }

    /**
     * Returns null for a null message. For P2P, sessionID is the sender's own account. For other
     * session types, only sessionType and pushTitle (the current user's nickname) are set.
     */
    private fun buildPushPayload(message: IMMessage?): Map<String, Any?>? {
        message ?: return null

        val pushPayload: MutableMap<String, Any?> = HashMap()
        pushPayload["sessionType"] = message.sessionType.value
        if (message.sessionType == SessionTypeEnum.P2P) {
            val fromAccount = message.fromAccount
            pushPayload["sessionID"] = fromAccount
        }
        val userName = PersonalInfoHandler.getUserInfo().nickName
        pushPayload["pushTitle"] = userName
        return pushPayload
    }

    /**
     * A JSONException is printed and swallowed, so the attachment may carry a partly filled
     * object. The attachment is built with the value 9.
     */
    fun createTeamInviteMessage(team: Team, oppositeUid: String): IMMessage {
        val customObject = JSONObject()
        try {
            customObject.put("teamId", team.id)
            customObject.put("teamIcon", team.icon)
            customObject.put("inviteName", PersonalInfoHandler.getUserInfo().nickName)
            customObject.put("teamName", team.name)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val attachment = InviteTeamMessage(customObject.toString(), 9)
        return MessageBuilder.createCustomMessage(oppositeUid, SessionTypeEnum.P2P, "",
                attachment)
    }

    /**
     * Subtracts whole expire/86400 units from daysLimit. For example, expire 100000 and limit 7
     * give 7 - floor(1.157) = 6. A null, zero or negative expire gives 0, and a large expire can
     * give a negative result (864000 with limit 7 gives -3).
     */
    fun calcRemainingDays(expire: Long?, daysLimit: Int): Int {
        return if (expire != null && expire > 0) {
            daysLimit - Math.floor(expire / 86400.toDouble()).toInt()
        } else {
            0
        }
    }

    fun sendWithBlockCheck(msg: IMMessage, oppositeUid: String?, callback: ImCallback<Any>?) {
        val isBlocked = IMRequest.isInBlackList2(oppositeUid)
        Logger2.debug("verifyMsgAuth send isBlocked :%b", isBlocked)
        // Keeps any existing remote extension entries and overwrites only the profile keys and the
        // blocked flag.
        var remoteExtension = msg.remoteExtension
        if (remoteExtension == null) {
            remoteExtension = HashMap()
        }
        remoteExtension["name"] = PersonalInfoHandler.getUserInfo().nickName
        remoteExtension["portrait"] = PersonalInfoHandler.getUserInfo().portraitUrl
        remoteExtension["desc"] = PersonalInfoHandler.getUserInfo().description
        remoteExtension["level"] = PersonalInfoHandler.getUserInfo().level
        remoteExtension["performLevel"] = PersonalInfoHandler.getUserInfo().perform_level
        remoteExtension["gender"] = PersonalInfoHandler.getUserInfo().gender.ordinal
        remoteExtension["kNEMessageAlwaysFailed"] = isBlocked
        msg.remoteExtension = remoteExtension

        // Status is set before the service lookup. If the service is null, the message stays
        // modified but is neither saved nor sent, and the callback is never called.
        if (isBlocked) { //如果被拉黑，状态是 失败
            msg.status = MsgStatusEnum.fail
        } else {
            msg.status = MsgStatusEnum.success
            msg.pushPayload = buildPushPayload(msg)
        }
        val service = NIMClient.getService(MsgService::class.java) ?: return
        if (isBlocked) {
            // Blocked messages go only to local storage, followed by a notice in the same session.
            // The method then returns without notifying the callback.
            service.saveMessageToLocalEx(msg, true, System.currentTimeMillis())
            val uid = msg.sessionId
            saveBlockedNotice(service, uid, 8001)
            return
        }
        // Sent with resend set to false. SendCallback may later resend the same message with true.
        service.sendMessage(msg, false)
                .setCallback(SendCallback(callback, isBlocked, oppositeUid, service, msg))
    }
}

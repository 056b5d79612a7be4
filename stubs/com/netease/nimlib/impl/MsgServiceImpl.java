// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): MsgService and
// MsgServiceObserve on the in-process server, for the logged-in account.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves message calls from the in-process NimServer's memory, unlike the SDK, which talks to
 * NetEase's servers and keeps a local database.
 */
final class MsgServiceImpl implements MsgService, MsgServiceObserve {
    static final NimServer.Observers<List<IMMessage>> receiveObservers = new NimServer.Observers<>();
    static final NimServer.Observers<IMMessage> statusObservers = new NimServer.Observers<>();
    static final NimServer.Observers<List<RecentContact>> recentContactObservers = new NimServer.Observers<>();
    static final NimServer.Observers<RecentContact> recentContactDeletedObservers = new NimServer.Observers<>();
    static final NimServer.Observers<AttachmentProgress> attachmentProgressObservers = new NimServer.Observers<>();
    static final NimServer.Observers<List<MessageReceipt>> receiptObservers = new NimServer.Observers<>();
    static final NimServer.Observers<RevokeMsgNotification> revokeObservers = new NimServer.Observers<>();
    static final NimServer.Observers<BroadcastMessage> broadcastObservers = new NimServer.Observers<>();
    static final NimServer.Observers<CustomNotification> customNotificationObservers = new NimServer.Observers<>();

    /**
     * The resend flag is ignored, so a resent message goes through NimServer.send like a new one
     * and gets a fresh time.
     */
    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (!NimServer.loggedIn()) {
            message.setStatus(MsgStatusEnum.fail);
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        TeamImpl team = NimServer.teams.get(message.getSessionId());
        if (message.getSessionType() == SessionTypeEnum.Team && (team == null || !team.members.containsKey(NimServer.account))) {
            message.setStatus(MsgStatusEnum.fail);
            statusObservers.emitTo(NimServer.account, message);
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        if (!NimServer.payRedEnvelope((MessageImpl) message)) {
            message.setStatus(MsgStatusEnum.fail);
            statusObservers.emitTo(NimServer.account, message);
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        NimServer.send((MessageImpl) message);
        statusObservers.emitTo(NimServer.account, message);
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        MessageImpl impl = (MessageImpl) message;
        impl.time = time;
        if (impl.fromAccount != null && !impl.fromAccount.equals(NimServer.account)) {
            impl.direct = MsgDirectionEnum.In;
        }
        NimServer.store(NimServer.account, impl);
        RecentContactImpl contact = NimServer.touchSession(NimServer.account, impl, false);
        if (notify) {
            recentContactObservers.emitTo(NimServer.account, Collections.singletonList(contact));
        }
        return Future.success(null);
    }

    /** Takes the app's changes of a message into the stored copy (the same object where the app holds that). */
    private static MessageImpl stored(IMMessage message) {
        MessageImpl impl = NimServer.find(NimServer.account, message.getUuid());
        if (impl != null && impl != message) {
            impl.status = message.getStatus();
            impl.attachment = message.getAttachment();
            impl.localExtension = message.getLocalExtension();
            impl.remoteExtension = message.getRemoteExtension();
        }
        return impl;
    }

    @Override
    public synchronized void updateIMMessage(IMMessage message) {
        stored(message);
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage message) {
        stored(message);
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        MessageImpl impl = NimServer.find(NimServer.account, message.getUuid());
        if (impl != null) {
            NimServer.history(NimServer.account).remove(impl);
        }
    }

    /**
     * customApnsText, pushPayload and shouldNotifyBeCount are ignored, and there is no time limit,
     * unlike the SDK, whose server refuses to revoke a message once a set period has passed.
     */
    @Override
    public synchronized InvocationFuture<Void> revokeMessage(IMMessage message, String customApnsText,
                                                             Map<String, Object> pushPayload,
                                                             boolean shouldNotifyBeCount) {
        MessageImpl impl = NimServer.find(NimServer.account, message.getUuid());
        if (impl == null) {
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        NimServer.history(NimServer.account).remove(impl);
        for (String receiver : NimServer.receivers(impl)) {
            MessageImpl copy = NimServer.find(receiver, impl.uuid);
            if (copy != null) {
                NimServer.history(receiver).remove(copy);
                revokeObservers.emitTo(receiver, new RevokeMsgNotification(copy));
            }
        }
        return Future.success(null);
    }

    /** Tells the other side of a P2P conversation that its messages up to this one were read. */
    @Override
    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        if (!NimServer.loggedIn()) {
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        if (message == null) {
            // No message of the other side shown yet (a page of the user's own): nothing was read.
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        for (MessageImpl sent : NimServer.history(sessionId)) {
            if (NimServer.account.equals(sent.sessionId) && sent.direct == MsgDirectionEnum.Out
                    && sent.time <= message.getTime()) {
                sent.remoteRead = true;
            }
        }
        receiptObservers.emitTo(sessionId,
                Collections.singletonList(new MessageReceipt(NimServer.account, message.getTime())));
        return Future.success(null);
    }

    /** The file stays where the sender keeps it, so it is at hand at once. */
    @Override
    public synchronized AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        // The thumb flag is ignored: the whole attachment is marked transferred and progress
        // reports its full size at once, while the SDK can fetch just the thumbnail.
        MessageImpl impl = (MessageImpl) message;
        if (!(impl.attachment instanceof FileAttachment)) {
            return Future.failure(ResponseCode.RES_ENONEXIST);
        }
        long size = ((FileAttachment) impl.attachment).getSize();
        impl.attachStatus = AttachStatusEnum.transferred;
        attachmentProgressObservers.emitTo(NimServer.account, new AttachmentProgress(impl.uuid, size, size));
        statusObservers.emitTo(NimServer.account, impl);
        return Future.success(null);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimServer.attachmentParser = parser;
    }

    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimServer.chattingAccount = account == null ? "" : account;
        // The chat being open reads what it holds, as the SDK does.
        clearUnreadCount(account, sessionType);
    }

    @Override
    public synchronized void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        RecentContactImpl contact = NimServer.sessionsOf(NimServer.account).get(sessionType + "/" + account);
        if (contact != null && contact.unreadCount > 0) {
            contact.unreadCount = 0;
            recentContactObservers.emitTo(NimServer.account, Collections.singletonList(contact));
        }
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        List<MessageImpl> history = NimServer.history(NimServer.account);
        for (MessageImpl message : new ArrayList<>(history)) {
            if (message.sessionType == sessionType && message.sessionId.equals(account)) {
                history.remove(message);
            }
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (RecentContactImpl contact : NimServer.sessionsOf(NimServer.account).values()) {
            total += contact.unreadCount;
        }
        return total;
    }

    @Override
    public synchronized RecentContact queryRecentContact(String account, SessionTypeEnum sessionType) {
        return NimServer.sessionsOf(NimServer.account).get(sessionType + "/" + account);
    }

    @Override
    public void deleteRecentContact(RecentContact contact) {
        deleteRecentContact2(contact.getContactId(), contact.getSessionType());
    }

    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContactImpl contact = NimServer.sessionsOf(NimServer.account).remove(sessionType + "/" + account);
        if (contact != null) {
            recentContactDeletedObservers.emitTo(NimServer.account, contact);
        }
    }

    @Override
    public InvocationFuture<Void> deleteRoamingRecentContact(String account, SessionTypeEnum sessionType) {
        deleteRecentContact2(account, sessionType);
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Future.success(NimServer.sessionList(NimServer.account));
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts(RecentContact anchor,
                                                                                 QueryDirectionEnum direction,
                                                                                 int limit) {
        List<RecentContact> page = new ArrayList<>();
        for (RecentContact contact : NimServer.sessionList(NimServer.account)) {
            boolean after = anchor == null
                    || (direction == QueryDirectionEnum.QUERY_OLD ? contact.getTime() < anchor.getTime()
                    : contact.getTime() > anchor.getTime());
            if (after && page.size() < limit) {
                page.add(contact);
            }
        }
        return Future.success(page);
    }

    /**
     * The messages of the anchor's conversation next to it (older or newer), the nearest limit of
     * them, oldest first where asc.
     */
    private static List<IMMessage> query(List<MsgTypeEnum> types, IMMessage anchor, long toTime,
                                         QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        List<MessageImpl> history = NimServer.history(NimServer.account);
        for (int i = 0; i < history.size(); i++) {
            MessageImpl message = history.get(old ? history.size() - 1 - i : i);
            boolean side = old ? message.time < anchor.getTime() : message.time > anchor.getTime();
            boolean inRange = toTime <= 0 || (old ? message.time >= toTime : message.time <= toTime);
            if (side && inRange && message.sessionType == anchor.getSessionType()
                    && message.sessionId.equals(anchor.getSessionId())
                    && (types == null || types.contains(message.msgType)) && found.size() < limit) {
                found.add(message);
            }
        }
        if (old == asc) {
            Collections.reverse(found);
        }
        return found;
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor,
                                                                            QueryDirectionEnum direction, int limit,
                                                                            boolean asc) {
        return Future.success(query(null, anchor, 0, direction, limit, asc));
    }

    @Override
    public synchronized List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return query(null, anchor, 0, direction, limit, asc);
    }

    /**
     * The persist flag is ignored, and the result always comes oldest first.
     */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types,
                                                                                 IMMessage anchor, long toTime,
                                                                                 QueryDirectionEnum direction,
                                                                                 int limit, boolean persist) {
        return Future.success(query(types, anchor, toTime, direction, limit, true));
    }

    /** No message here carries a subtype (all are 0), so only subtype 0 finds any. */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListBySubtype(MsgTypeEnum type,
                                                                                   IMMessage anchor, int limit,
                                                                                   int subtype) {
        return Future.success(queryMessageListBySubtypeBlock(type, anchor, limit, subtype));
    }

    @Override
    public synchronized List<IMMessage> queryMessageListBySubtypeBlock(MsgTypeEnum type, IMMessage anchor,
                                                                       int limit, int subtype) {
        if (subtype != 0) {
            return new ArrayList<>();
        }
        return query(Collections.singletonList(type), anchor, 0, QueryDirectionEnum.QUERY_OLD, limit, false);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (MessageImpl message : NimServer.history(NimServer.account)) {
            if (uuids.contains(message.uuid)) {
                found.add(message);
            }
        }
        return found;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.observe(observer, register);
        if (register && NimServer.loggedIn()) {
            NimServer.flushOffline();
        }
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.observe(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recentContactObservers.observe(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentContactDeletedObservers.observe(observer, register);
    }

    @Override
    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        attachmentProgressObservers.observe(observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        receiptObservers.observe(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        revokeObservers.observe(observer, register);
    }

    @Override
    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
        broadcastObservers.observe(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        customNotificationObservers.observe(observer, register);
    }
}

// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): chat rooms on the
// in-process server. A room message goes to the room observers of every other account in the room;
// one for a member that is not the account logged in here (its own phone) waits for its next login.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatRoomServiceImpl implements ChatRoomService, ChatRoomServiceObserver {
    static final NimServer.Observers<List<ChatRoomMessage>> messageObservers = new NimServer.Observers<>();
    static final NimServer.Observers<ChatRoomStatusChangeData> statusObservers = new NimServer.Observers<>();
    private static final Map<String, Set<String>> rooms = new HashMap<>();
    private static final Map<String, List<ChatRoomMessage>> held = new HashMap<>();

    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data,
                                                                                 int retryCount) {
        if (!NimServer.loggedIn()) {
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        String roomId = data.getRoomId();
        Set<String> members = rooms.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<>();
            rooms.put(roomId, members);
        }
        members.add(NimServer.account);
        statusObservers.emitTo(NimServer.account, new ChatRoomStatusChangeData(StatusCode.LOGINING, roomId));
        statusObservers.emitTo(NimServer.account, new ChatRoomStatusChangeData(StatusCode.LOGINED, roomId));
        return Future.success(new EnterChatRoomResultData(roomId));
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        Set<String> members = rooms.get(roomId);
        if (members != null) {
            members.remove(NimServer.account);
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Set<String> members = rooms.get(message.getSessionId());
        if (!NimServer.loggedIn() || members == null || !members.contains(NimServer.account)) {
            message.setStatus(MsgStatusEnum.fail);
            return Future.failure(ResponseCode.RES_EUNAUTHORIZED);
        }
        MessageImpl sent = (MessageImpl) message;
        sent.fromAccount = NimServer.account;
        sent.time = System.currentTimeMillis();
        sent.status = MsgStatusEnum.success;
        for (String member : members) {
            if (!member.equals(sent.fromAccount)) {
                List<ChatRoomMessage> one = Collections.singletonList((ChatRoomMessage) sent.copyFor(member));
                synchronized (held) {
                    if (!messageObservers.emitTo(member, one)) {
                        held.computeIfAbsent(member, account -> new ArrayList<>()).addAll(one);
                    }
                }
            }
        }
        return Future.success(null);
    }

    /** Hands the logged-in account the room messages that waited for it. */
    static void flushHeld() {
        synchronized (held) {
            List<ChatRoomMessage> waiting = held.get(NimServer.account);
            if (waiting != null && messageObservers.emitTo(NimServer.account, waiting)) {
                held.remove(NimServer.account);
            }
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        messageObservers.observe(observer, register);
        if (register && NimServer.loggedIn()) {
            flushHeld();
        }
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        statusObservers.observe(observer, register);
    }
}

// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): the in-process server.
// It keeps each account's messages and session list, and the teams, and hands the events of the
// account logged in to the registered observers, on the main thread. Messages for an account that
// no observer hears wait until it is logged in and a receive observer listens.
package com.netease.nimlib.impl;

import android.os.Handler;
import android.os.Looper;

import backend.Store;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class NimServer {
    /** The logged-in account, or null. */
    static String account;
    static StatusCode status = StatusCode.UNLOGIN;
    static boolean initialized;
    static MsgAttachmentParser attachmentParser;
    /** The conversation on screen: its incoming messages count as read. */
    static String chattingAccount = "";

    static final Set<String> accounts = new LinkedHashSet<>();
    static final Map<String, List<MessageImpl>> histories = new HashMap<>();
    static final Map<String, Map<String, RecentContactImpl>> sessions = new HashMap<>();
    /** Messages that reached an account while it was logged out. */
    static final Map<String, List<IMMessage>> offline = new HashMap<>();
    /** Custom notifications that reached an account while it was logged out. */
    static final Map<String, List<CustomNotification>> offlineNotifications = new HashMap<>();
    static final Map<String, Set<String>> blackLists = new HashMap<>();
    static final Map<String, Set<String>> mutedSessions = new HashMap<>();
    static final Map<String, TeamImpl> teams = new HashMap<>();
    /**
     * An account's user info as the app's server keeps it: {name, avatar, signature, extension
     * JSON}, or null. The backend stand-in sets it.
     */
    public static volatile java.util.function.Function<String, String[]> userProfiles = account -> null;

    private static Handler handler;

    private NimServer() {
    }

    /**
     * The observers of one event of a service. As with the real SDK, they hear the events of
     * whichever account is logged in now.
     */
    static final class Observers<T> {
        private final List<Observer<T>> registrations = new CopyOnWriteArrayList<>();

        void observe(Observer<T> observer, boolean register) {
            if (register) {
                registrations.add(observer);
            } else {
                registrations.remove(observer);
            }
        }

        /** Tells every observer. */
        void emit(T event) {
            for (Observer<T> observer : registrations) {
                post(() -> observer.onEvent(event));
            }
        }

        /** Tells the observers if the receiver is the account logged in; false where none heard it. */
        boolean emitTo(String receiver, T event) {
            if (receiver == null || !receiver.equals(account) || registrations.isEmpty()) {
                return false;
            }
            emit(event);
            return true;
        }
    }

    static synchronized void post(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    /** Hands the messages that waited for the logged-in account to the receive observers. */
    static void flushOffline() {
        List<IMMessage> waiting = offline.get(account);
        if (waiting != null && MsgServiceImpl.receiveObservers.emitTo(account, waiting)) {
            offline.remove(account);
        }
        List<CustomNotification> notices = offlineNotifications.get(account);
        if (notices != null && MsgServiceImpl.customNotificationObservers.emitTo(account, notices.get(0))) {
            offlineNotifications.remove(account);
            for (CustomNotification notice : notices.subList(1, notices.size())) {
                MsgServiceImpl.customNotificationObservers.emit(notice);
            }
        }
        ChatRoomServiceImpl.flushHeld();
    }

    /**
     * The server side of a custom notification (the backend stand-in's notices of a follow, like,
     * gift or comment): hands it to the receiver's observers, or keeps it for the receiver's next
     * login.
     */
    public static synchronized void sendCustomNotification(String receiver, String fromAccount, String content) {
        accounts.add(receiver);
        CustomNotification notice = new CustomNotification(receiver, fromAccount, content, System.currentTimeMillis());
        if (!MsgServiceImpl.customNotificationObservers.emitTo(receiver, notice)) {
            List<CustomNotification> waiting = offlineNotifications.get(receiver);
            if (waiting == null) {
                waiting = new ArrayList<>();
                offlineNotifications.put(receiver, waiting);
            }
            waiting.add(notice);
        }
    }

    static boolean loggedIn() {
        return account != null && status == StatusCode.LOGINED;
    }

    static List<MessageImpl> history(String owner) {
        List<MessageImpl> history = histories.get(owner);
        if (history == null) {
            history = new ArrayList<>();
            histories.put(owner, history);
        }
        return history;
    }

    static Map<String, RecentContactImpl> sessionsOf(String owner) {
        Map<String, RecentContactImpl> map = sessions.get(owner);
        if (map == null) {
            map = new HashMap<>();
            sessions.put(owner, map);
        }
        return map;
    }

    static MessageImpl find(String owner, String uuid) {
        for (MessageImpl message : history(owner)) {
            if (message.uuid.equals(uuid)) {
                return message;
            }
        }
        return null;
    }

    /** Adds (or replaces) the message in the owner's history, in time order. */
    static void store(String owner, MessageImpl message) {
        List<MessageImpl> history = history(owner);
        MessageImpl old = find(owner, message.uuid);
        if (old != null) {
            history.remove(old);
        }
        int i = history.size();
        while (i > 0 && history.get(i - 1).time > message.time) {
            i--;
        }
        history.add(i, message);
    }

    /** Puts the message at the head of the owner's conversation with its session. */
    static RecentContactImpl touchSession(String owner, MessageImpl message, boolean countUnread) {
        Map<String, RecentContactImpl> map = sessionsOf(owner);
        String key = message.sessionType + "/" + message.sessionId;
        RecentContactImpl contact = map.get(key);
        if (contact == null) {
            contact = new RecentContactImpl(message.sessionId, message.sessionType);
            map.put(key, contact);
        }
        if (contact.last == null || contact.last.time <= message.time) {
            contact.last = message;
            contact.msgStatus = null;
        }
        if (countUnread) {
            contact.unreadCount++;
        }
        return contact;
    }

    static List<RecentContact> sessionList(String owner) {
        List<RecentContact> list = new ArrayList<>(sessionsOf(owner).values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    /** Who gets a message besides its sender. */
    static List<String> receivers(MessageImpl message) {
        List<String> receivers = new ArrayList<>();
        if (message.sessionType == SessionTypeEnum.P2P) {
            receivers.add(message.sessionId);
        } else if (message.sessionType == SessionTypeEnum.Team) {
            TeamImpl team = teams.get(message.sessionId);
            if (team != null) {
                receivers.addAll(team.members.keySet());
            }
        }
        receivers.remove(message.fromAccount);
        return receivers;
    }

    /**
     * Sends a message of the logged-in account: stores the sender's copy and delivers one to each
     * receiver that has not blacklisted the sender.
     */
    static void send(MessageImpl message) {
        if (message.fromAccount == null) {
            message.fromAccount = account;
        }
        message.direct = MsgDirectionEnum.Out;
        message.time = System.currentTimeMillis();
        if (message.attachment instanceof FileAttachment) {
            ((FileAttachment) message.attachment).upload();
            message.attachStatus = AttachStatusEnum.transferred;
        }
        message.status = MsgStatusEnum.success;
        store(account, message);
        MsgServiceImpl.recentContactObservers.emitTo(account,
                Collections.singletonList(touchSession(account, message, false)));
        for (String receiver : receivers(message)) {
            Set<String> blocked = blackLists.get(receiver);
            if (blocked != null && blocked.contains(message.fromAccount)) {
                continue;
            }
            deliver(receiver, message.copyFor(receiver));
        }
    }

    /**
     * A red envelope (a private chat's custom message of type 7, {content, amount}) moves its
     * amount from the sender's coins (backend.Store.pay) to the receiver's income in beans
     * (Store.recordGift, as a gift in the chat is; marked, as a paid message read is, as no gift
     * sent); false, and nothing moved, where the sender's coins are too few. Other messages pass.
     * One to a receiver that has blacklisted the sender passes too, paying nothing (send drops it).
     */
    static boolean payRedEnvelope(MessageImpl message) {
        if (message.msgType != MsgTypeEnum.custom || message.sessionType != SessionTypeEnum.P2P || message.attachment == null
                || setOf(blackLists, message.sessionId).contains(account)) {
            return true;
        }
        try {
            JSONObject envelope = new JSONObject(message.attachment.toJson(true));
            if (envelope.optInt("type") != 7) {
                return true;
            }
            long amount = envelope.getJSONObject("data").getLong("amount");
            long from = Long.parseLong(account);
            long to = Long.parseLong(message.sessionId);
            if (!Store.get().pay(from, amount, "a red envelope to uid " + to)) {
                return false;
            }
            Store.get().recordGift(from, to, amount, true);
            return true;
        } catch (JSONException e) {
            return true;
        }
    }

    static void deliver(String receiver, MessageImpl copy) {
        accounts.add(receiver);
        if (copy.msgType == MsgTypeEnum.custom && copy.attachment != null && attachmentParser != null) {
            copy.attachment = attachmentParser.parse(copy.attachment.toJson(true));
        }
        store(receiver, copy);
        boolean onScreen = receiver.equals(account) && chattingAccount.equals(copy.sessionId);
        boolean counts = !onScreen && (copy.config == null || copy.config.enableUnreadCount);
        RecentContactImpl contact = touchSession(receiver, copy, counts);
        MsgServiceImpl.recentContactObservers.emitTo(receiver, Collections.singletonList(contact));
        if (!MsgServiceImpl.receiveObservers.emitTo(receiver, Collections.singletonList(copy))) {
            List<IMMessage> waiting = offline.get(receiver);
            if (waiting == null) {
                waiting = new ArrayList<>();
                offline.put(receiver, waiting);
            }
            waiting.add(copy);
        }
    }

    /**
     * The server side of the backend's group calls (add, kick, leave): changes the team's members
     * (a team is made, owned by the caller, when it has none yet) and tells the members. False
     * where the team is full.
     */
    public static synchronized boolean changeTeamMembers(String teamId, String caller, List<String> added,
                                                         List<String> removed) {
        TeamImpl team = teams.get(teamId);
        if (team == null) {
            team = new TeamImpl(teamId, caller);
            team.add(caller);
            teams.put(teamId, team);
        }
        if (team.members.size() + added.size() > TeamImpl.MEMBER_LIMIT) {
            return false;
        }
        for (String account : added) {
            accounts.add(account);
            if (!team.members.containsKey(account)) {
                team.add(account);
            }
        }
        team.members.keySet().removeAll(removed);
        for (String member : team.members.keySet()) {
            TeamServiceImpl.teamObservers.emitTo(member, Collections.singletonList(team));
        }
        return true;
    }

    /** The app's server changed an account's user info: the observers hear its new info. */
    public static void userInfoChanged(String account) {
        UserServiceImpl.userInfoObservers.emit(Collections.singletonList(new UserInfoImpl(account)));
    }

    /** The accounts of a team, none where there is no such team (the backend's family card reads them). */
    public static synchronized List<String> teamMembers(String teamId) {
        TeamImpl team = teams.get(teamId);
        return team == null ? Collections.emptyList() : new ArrayList<>(team.members.keySet());
    }

    static Set<String> setOf(Map<String, Set<String>> map, String owner) {
        Set<String> set = map.get(owner);
        if (set == null) {
            set = new HashSet<>();
            map.put(owner, set);
        }
        return set;
    }
}

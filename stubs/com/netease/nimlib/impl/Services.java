// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): the services that
// NIMClient.getService hands out, and the client state that NIMClient reads.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.util.HashMap;
import java.util.Map;

public final class Services {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        MsgServiceImpl msg = new MsgServiceImpl();
        SERVICES.put(MsgService.class, msg);
        SERVICES.put(MsgServiceObserve.class, msg);
        AuthServiceImpl auth = new AuthServiceImpl();
        SERVICES.put(AuthService.class, auth);
        SERVICES.put(AuthServiceObserver.class, auth);
        SERVICES.put(SdkLifecycleObserver.class, auth);
        TeamServiceImpl team = new TeamServiceImpl();
        SERVICES.put(TeamService.class, team);
        SERVICES.put(TeamServiceObserver.class, team);
        UserServiceImpl user = new UserServiceImpl();
        SERVICES.put(UserService.class, user);
        SERVICES.put(UserServiceObserve.class, user);
        SERVICES.put(FriendService.class, user);
        SERVICES.put(MixPushService.class, new MixPushServiceImpl());
        ChatRoomServiceImpl chatRoom = new ChatRoomServiceImpl();
        SERVICES.put(ChatRoomService.class, chatRoom);
        SERVICES.put(ChatRoomServiceObserver.class, chatRoom);
    }

    private Services() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> serviceClass) {
        return (T) SERVICES.get(serviceClass);
    }

    public static synchronized void init() {
        if (!NimServer.initialized) {
            NimServer.initialized = true;
            AuthServiceImpl.initObservers.emit(true);
        }
    }

    public static StatusCode status() {
        return NimServer.status;
    }
}

// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): UserService and
// FriendService on the in-process server. An account is known once it has logged in or been
// sent a message.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

final class UserServiceImpl implements UserService, UserServiceObserve, FriendService {
    static final NimServer.Observers<List<NimUserInfo>> userInfoObservers = new NimServer.Observers<>();

    private static NimUserInfo info(String account) {
        return new UserInfoImpl(account);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return NimServer.accounts.contains(account) ? info(account) : null;
    }

    @Override
    public synchronized List<NimUserInfo> getAllUserInfo() {
        List<NimUserInfo> infos = new ArrayList<>();
        for (String account : NimServer.accounts) {
            infos.add(info(account));
        }
        return infos;
    }

    /**
     * Answers at once from the accounts the in-process server has seen, with no network request,
     * and simply leaves out accounts it has not seen, where the real SDK fetches user info from
     * NetEase's server.
     */
    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> infos = new ArrayList<>();
        for (String account : accounts) {
            if (NimServer.accounts.contains(account)) {
                infos.add(info(account));
            }
        }
        return Future.success(infos);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        userInfoObservers.observe(observer, register);
    }

    @Override
    public synchronized boolean isNeedMessageNotify(String account) {
        return !NimServer.setOf(NimServer.mutedSessions, NimServer.account).contains(account);
    }

    @Override
    public synchronized InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        if (notify) {
            NimServer.setOf(NimServer.mutedSessions, NimServer.account).remove(account);
        } else {
            NimServer.setOf(NimServer.mutedSessions, NimServer.account).add(account);
        }
        return Future.success(null);
    }

    /** Messages from a blacklisted account no longer reach the logged-in one. */
    @Override
    public synchronized InvocationFuture<Void> addToBlackList(String account) {
        // The block takes effect at once, with no network request (the real SDK sends it to
        // NetEase's server), so NimServer.payRedEnvelope charges nothing for a red envelope to
        // this account from the blocked sender.
        NimServer.setOf(NimServer.blackLists, NimServer.account).add(account);
        return Future.success(null);
    }

    @Override
    public synchronized InvocationFuture<Void> removeFromBlackList(String account) {
        NimServer.setOf(NimServer.blackLists, NimServer.account).remove(account);
        return Future.success(null);
    }

    @Override
    public synchronized boolean isInBlackList(String account) {
        return NimServer.setOf(NimServer.blackLists, NimServer.account).contains(account);
    }

    @Override
    public synchronized List<String> getBlackList() {
        return new ArrayList<>(NimServer.setOf(NimServer.blackLists, NimServer.account));
    }
}

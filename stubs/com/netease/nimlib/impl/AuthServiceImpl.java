// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): login and logout on
// the in-process server, and the observers of login state, data sync and SDK start.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;


final class AuthServiceImpl implements AuthService, AuthServiceObserver, SdkLifecycleObserver {
    static final NimServer.Observers<StatusCode> statusObservers = new NimServer.Observers<>();
    static final NimServer.Observers<LoginSyncStatus> syncObservers = new NimServer.Observers<>();
    static final NimServer.Observers<Boolean> initObservers = new NimServer.Observers<>();

    private static void setStatus(StatusCode status) {
        NimServer.status = status;
        statusObservers.emit(status);
    }

    /**
     * Any account with a token is let in: there is no account check here. Messages that reached
     * the account while none of its observers listened are then delivered, and its session list
     * is reported.
     */
    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return Future.failure(ResponseCode.RES_EPASSWORD);
        }
        NimServer.account = info.getAccount();
        NimServer.accounts.add(NimServer.account);
        setStatus(StatusCode.LOGINING);
        syncObservers.emit(LoginSyncStatus.BEGIN_SYNC);
        setStatus(StatusCode.LOGINED);
        syncObservers.emit(LoginSyncStatus.SYNC_COMPLETED);
        NimServer.flushOffline();
        MsgServiceImpl.recentContactObservers.emitTo(NimServer.account, NimServer.sessionList(NimServer.account));
        return Future.success(info);
    }

    @Override
    public synchronized void logout() {
        NimServer.account = null;
        NimServer.chattingAccount = "";
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.observe(observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        syncObservers.observe(observer, register);
    }

    /** An observer that comes after the start hears of it at once. */
    @Override
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        initObservers.observe(observer, register);
        if (register && NimServer.initialized) {
            NimServer.post(() -> observer.onEvent(true));
        }
    }
}

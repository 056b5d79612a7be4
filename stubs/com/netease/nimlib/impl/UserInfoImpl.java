// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): an account on the
// in-process server. Nothing here sets a profile, so an account has only its name.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

final class UserInfoImpl implements NimUserInfo {
    private final String account;

    UserInfoImpl(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getSignature() {
        return null;
    }

    @Override
    public String getExtension() {
        return null;
    }
}

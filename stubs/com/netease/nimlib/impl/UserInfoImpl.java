// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): an account on the
// in-process server, with the name, avatar, signature and extension the app's server keeps
// (NimServer.userProfiles).
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

final class UserInfoImpl implements NimUserInfo {
    private final String account;
    private final String[] profile;

    UserInfoImpl(String account) {
        this.account = account;
        String[] profile = NimServer.userProfiles.apply(account);
        this.profile = profile == null ? new String[4] : profile;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return profile[0];
    }

    @Override
    public String getAvatar() {
        return profile[1];
    }

    @Override
    public String getSignature() {
        return profile[2];
    }

    @Override
    public String getExtension() {
        return profile[3];
    }
}

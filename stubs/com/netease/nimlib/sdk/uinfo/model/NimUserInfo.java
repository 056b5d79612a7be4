// Stand-in for NetEase IM's NimUserInfo (see NIMClient): an account known to the server and its
// profile.
package com.netease.nimlib.sdk.uinfo.model;

public interface NimUserInfo {
    String getAccount();

    String getName();

    String getAvatar();

    String getSignature();

    String getExtension();
}

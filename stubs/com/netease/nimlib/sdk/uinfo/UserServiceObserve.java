// Stand-in for NetEase IM's UserServiceObserve (see NIMClient): observers of changed account info.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserServiceObserve {
    /** Accounts here carry no info beyond their name, which never changes, so these are never called. */
    void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register);
}

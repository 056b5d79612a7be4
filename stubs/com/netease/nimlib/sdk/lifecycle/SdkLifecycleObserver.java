// Stand-in for NetEase IM's SdkLifecycleObserver (see NIMClient): tells when initSDK has run.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

public interface SdkLifecycleObserver {
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}

// Stand-in for NetEase IM's MixPushService (see NIMClient): pushes through FCM. The in-process
// server sends none, so no intent comes from one.
package com.netease.nimlib.sdk.mixpush;

import android.content.Intent;

import com.netease.nimlib.sdk.InvocationFuture;

public interface MixPushService {
    boolean isEnable();

    InvocationFuture<Void> enable(boolean enable);

    boolean isFCMIntent(Intent intent);

    String parseFCMPayload(Intent intent);
}

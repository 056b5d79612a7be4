// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): MixPushService. The
// switch is kept; no push is ever sent, so no intent is one.
package com.netease.nimlib.impl;

import android.content.Intent;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.mixpush.MixPushService;

final class MixPushServiceImpl implements MixPushService {
    private boolean enabled = true;

    @Override
    public synchronized boolean isEnable() {
        return enabled;
    }

    @Override
    public synchronized InvocationFuture<Void> enable(boolean enable) {
        enabled = enable;
        return Future.success(null);
    }

    @Override
    public boolean isFCMIntent(Intent intent) {
        return false;
    }

    @Override
    public String parseFCMPayload(Intent intent) {
        return null;
    }
}

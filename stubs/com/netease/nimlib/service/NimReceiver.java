// Stand-in for NetEase IM's NimReceiver (see com.netease.nimlib.sdk.NIMClient): the SDK's
// broadcast receiver, which keeps its cloud connection alive. The in-process server has no
// connection, so it has nothing to do.
package com.netease.nimlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NimReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

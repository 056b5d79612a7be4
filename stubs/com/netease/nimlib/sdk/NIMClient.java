// Stand-in for NetEase IM's NIMClient (com.netease.nimlib; the served 3.2.0 is not used, its cloud
// can't be reached). The stand-in keeps and delivers messages between this app's accounts in
// process (com.netease.nimlib.impl.NimServer): getService gives working services, login accepts
// the account and token the app hands in, as a local server with no account check would.
package com.netease.nimlib.sdk;

import com.netease.nimlib.impl.Services;

public final class NIMClient {
    private NIMClient() {
    }

    public static void initSDK() {
        Services.init();
    }

    public static <T> T getService(Class<T> serviceClass) {
        return Services.get(serviceClass);
    }

    public static StatusCode getStatus() {
        return Services.status();
    }

    /** The in-process server shows no status-bar notifications, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }
}

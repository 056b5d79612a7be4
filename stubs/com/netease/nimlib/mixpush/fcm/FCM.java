// Stand-in for NetEase IM's FCM hook (see com.netease.nimlib.sdk.NIMClient): takes the device's
// FCM token; the in-process server sends no pushes with it.
package com.netease.nimlib.mixpush.fcm;

public class FCM {
    public void onToken(String token) {
    }
}

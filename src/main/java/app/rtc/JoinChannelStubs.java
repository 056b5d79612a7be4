/*
 * Holds three static join, failure and leave hooks that take the listener and do nothing with it,
 * so calling them has no effect.
 */
package app.rtc;

import chat.meme.videosdk.rtc.IRtc;

/**
 * 加入/离开频道回调的空实现。
 */
public final class JoinChannelStubs {
    public static void onJoinSuccess(IRtc.OnJoinChannelListener listener) {}
    public static void onJoinFailure(IRtc.OnJoinChannelListener listener) {}
    public static void onLeaveChannel(IRtc.OnJoinChannelListener listener) {}
}

/*
 * Static hooks for stopping and starting capture on a publish channel for a given handler; both
 * bodies are empty.
 */
package app.video;

import chat.meme.videosdk.zego.MeZegoVideoCaptureHandler;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

public final class VideoCaptureEvents {

    public static void stopChannelCapture(MeZegoVideoCaptureHandler handler, ZegoPublishChannel channel) {
    }

    public static void startChannelCapture(MeZegoVideoCaptureHandler handler, ZegoPublishChannel channel) {
    }
}

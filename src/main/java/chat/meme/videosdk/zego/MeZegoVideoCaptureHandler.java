package chat.meme.videosdk.zego;

import app.video.VideoCaptureEvents;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

/**
 * Starts and stops the custom video capture of a Zego publish channel; by default it does nothing.
 */
public interface MeZegoVideoCaptureHandler {

    default void onStart(ZegoPublishChannel channel) {
        VideoCaptureEvents.startChannelCapture(this, channel);
    }

    default void onStop(ZegoPublishChannel channel) {
        VideoCaptureEvents.stopChannelCapture(this, channel);
    }
}

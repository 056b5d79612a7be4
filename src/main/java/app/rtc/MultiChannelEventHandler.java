/*
 * Engine event handler subclass that keeps per-channel MultiChannelParams in a protected field for
 * subclasses to read.
 */
package app.rtc;

import chat.meme.videosdk.audio.AGEventHandler;

/**
 * 多频道事件处理
 */
public class MultiChannelEventHandler extends AGEventHandler {
    protected MultiChannelParams params;

    public MultiChannelEventHandler(MultiChannelParams params) {
        this.params = params;
    }
}

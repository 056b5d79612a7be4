// Stand-in for Zego's ZegoCustomVideoCaptureConfig (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): frames come from the app, not the camera.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoBufferType;

public class ZegoCustomVideoCaptureConfig {
    public ZegoVideoBufferType bufferType;
}

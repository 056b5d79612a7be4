// Stand-in for Zego's ZegoVideoConfig (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the size and rate video would be captured and sent at.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoConfigPreset;

public class ZegoVideoConfig {
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;
    public int bitrate;

    public ZegoVideoConfig() {
        this(ZegoVideoConfigPreset.PRESET_360P);
    }

    /** 360P is 360 by 640. */
    public ZegoVideoConfig(ZegoVideoConfigPreset preset) {
        captureWidth = encodeWidth = 360;
        captureHeight = encodeHeight = 640;
    }
}

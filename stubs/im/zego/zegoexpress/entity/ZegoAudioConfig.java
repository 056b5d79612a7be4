// Stand-in for Zego's ZegoAudioConfig (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): how audio would be encoded.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioCodecID;

public class ZegoAudioConfig {
    public int bitrate;
    public ZegoAudioChannel channel;
    public ZegoAudioCodecID codecID;
}

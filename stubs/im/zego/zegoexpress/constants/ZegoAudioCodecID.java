// Stand-in for Zego's ZegoAudioCodecID (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): audio codec.
package im.zego.zegoexpress.constants;

public enum ZegoAudioCodecID {
    LOW3
}

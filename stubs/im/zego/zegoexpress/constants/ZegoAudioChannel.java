// Stand-in for Zego's ZegoAudioChannel (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): audio channel count.
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    MONO
}

// Stand-in for Zego's ZegoVideoBufferType (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): how custom-captured frames are handed in.
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    RAW_DATA
}

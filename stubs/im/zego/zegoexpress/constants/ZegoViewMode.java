// Stand-in for Zego's ZegoViewMode (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): how video fills its view.
package im.zego.zegoexpress.constants;

public enum ZegoViewMode {
    ASPECT_FILL,
    SCALE_TO_FILL
}

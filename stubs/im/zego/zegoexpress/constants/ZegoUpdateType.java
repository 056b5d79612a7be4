// Stand-in for Zego's ZegoUpdateType (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): whether streams were added or removed; the app only passes it through.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {

}

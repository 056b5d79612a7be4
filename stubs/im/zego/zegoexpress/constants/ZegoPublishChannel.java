// Stand-in for Zego's ZegoPublishChannel (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a publish channel; the app only passes it through.
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {

}

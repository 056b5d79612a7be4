// Stand-in for Zego's ZegoPublisherState (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a publisher's state; the app only passes it through.
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {

}

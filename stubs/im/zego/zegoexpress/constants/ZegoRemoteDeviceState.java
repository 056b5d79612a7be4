// Stand-in for Zego's ZegoRemoteDeviceState (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): a remote device's state; the app only passes it through.
package im.zego.zegoexpress.constants;

public enum ZegoRemoteDeviceState {

}

// Stand-in for Zego's ZegoRoomState (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the connection state of a room.
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    CONNECTED
}

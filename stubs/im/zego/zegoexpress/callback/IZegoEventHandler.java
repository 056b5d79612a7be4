// Stand-in for Zego's IZegoEventHandler (im.zego: real-time media, a plain stand-in; see ZegoExpressEngine): the engine's events, called on the main thread.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoRoomState;

import org.json.JSONObject;

public abstract class IZegoEventHandler {
    public void onRoomStateUpdate(String roomID, ZegoRoomState state, int errorCode, JSONObject extendedData) {
    }

    public void onDebugError(int errorCode, String funcName, String info) {
    }
}

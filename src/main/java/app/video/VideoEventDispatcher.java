/*
 * Static hooks, one per video SDK callback, each taking the event listener first and then that
 * callback's data: room stream and room state changes, remote device and publisher state, extra
 * info, remote views, playback quality, debug errors and sound level. Every body is empty, so a
 * call returns without touching the listener or its arguments.
 */
package app.video;

import android.view.TextureView;

import chat.meme.videosdk.zego.MeZegoEventListener;

import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class VideoEventDispatcher {

    /**
     * The stream list is a raw ArrayList, so its element type is not checked at compile time.
     */
    public static void onRoomStreamUpdate(MeZegoEventListener listener, String roomId,
                                           im.zego.zegoexpress.constants.ZegoUpdateType updateType, ArrayList streamList) {
    }

    /**
     * Variant of onRoomStreamUpdate that also takes extended JSON data and an extra int.
     */
    public static void onRoomStreamUpdateEx(MeZegoEventListener listener, String roomId,
                                             im.zego.zegoexpress.constants.ZegoUpdateType updateType, ArrayList streamList, JSONObject extendedData, int useless) {
    }

    public static void onRoomStateUpdate(MeZegoEventListener listener, String roomId,
                                          im.zego.zegoexpress.constants.ZegoRoomState state, int errorCode, JSONObject extendedData) {
    }

    public static void onRemoteDeviceStateUpdate(MeZegoEventListener listener, String streamId,
                                                  long device, im.zego.zegoexpress.constants.ZegoRemoteDeviceState state, int errorCode) {
    }

    public static void onPublisherStateUpdate(MeZegoEventListener listener, String streamId, im.zego.zegoexpress.constants.ZegoPublisherState state, int errorCode, JSONObject extendedData) {
    }

    /**
     * Takes a raw HashMap, so it is likewise unchecked.
     */
    public static void onExtraInfoUpdate(MeZegoEventListener listener, HashMap extraInfoList) {
    }

    public static void onRemoteViewCreated(MeZegoEventListener listener, TextureView view, long size) {
    }

    public static void onPlayerQualityUpdate(MeZegoEventListener listener, String streamId, im.zego.zegoexpress.entity.ZegoPlayStreamQuality quality) {
    }

    public static void onDebugError(MeZegoEventListener listener, int pushId, String pushHash, String streamId) {
    }

    /**
     * Receives a single float sample.
     */
    public static void onSoundLevelUpdate(MeZegoEventListener listener, float sample) {
    }

}

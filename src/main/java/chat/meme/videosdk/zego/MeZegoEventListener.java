/*
 * Each default method passes the event to the matching static method of VideoEventDispatcher, with
 * the listener itself as the first argument, so an implementer that overrides a method replaces
 * that forwarding for that event only. Arguments go through unchanged, including the raw ArrayList
 * and HashMap types. Through BaseVideoEventListener a listener also gets onVideoStats, which
 * forwards the same way.
 */
package chat.meme.videosdk.zego;

import android.view.TextureView;

import app.video.VideoEventDispatcher;

import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoRoomState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Room, stream and device events of the Zego engine; a listener overrides the ones it handles,
 * the others are ignored.
 */
public interface MeZegoEventListener extends BaseVideoEventListener {

    default void onRoomStreamUpdate(String roomId, ZegoUpdateType updateType, ArrayList streamList) {
        VideoEventDispatcher.onRoomStreamUpdate(this, roomId, updateType, streamList);
    }

    /**
     * The five-argument overload goes to onRoomStreamUpdateEx, not onRoomStreamUpdate; overriding
     * one overload leaves the other forwarding, so a listener handling stream updates may need
     * both.
     */
    default void onRoomStreamUpdate(String roomId, ZegoUpdateType updateType, ArrayList streamList, JSONObject extendedData, int useless) {
        VideoEventDispatcher.onRoomStreamUpdateEx(this, roomId, updateType, streamList, extendedData, useless);
    }

    /**
     * Every room state and error code is forwarded, unlike the engine handler in ZegoRtcEngine,
     * which acts only on CONNECTED with error 0.
     */
    default void onRoomStateUpdate(String roomId, ZegoRoomState state, int errorCode, JSONObject extendedData) {
        VideoEventDispatcher.onRoomStateUpdate(this, roomId, state, errorCode, extendedData);
    }

    default void onRemoteDeviceStateUpdate(String streamId, long device, ZegoRemoteDeviceState state, int errorCode) {
        VideoEventDispatcher.onRemoteDeviceStateUpdate(this, streamId, device, state, errorCode);
    }

    default void onPublisherStateUpdate(String streamId, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
        VideoEventDispatcher.onPublisherStateUpdate(this, streamId, state, errorCode, extendedData);
    }

    default void onExtraInfoUpdate(HashMap extraInfoList) {
        VideoEventDispatcher.onExtraInfoUpdate(this, extraInfoList);
    }

    /**
     * The view and the long size go to the dispatcher as they are.
     */
    default void onRemoteViewCreated(TextureView view, long size) {
        VideoEventDispatcher.onRemoteViewCreated(this, view, size);
    }

    default void onPlayerQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
        VideoEventDispatcher.onPlayerQualityUpdate(this, streamId, quality);
    }

    default void onDebugError(int pushId, String pushHash, String streamId) {
        VideoEventDispatcher.onDebugError(this, pushId, pushHash, streamId);
    }

    /**
     * Each sound level sample is forwarded as it arrives.
     */
    default void onSoundLevelUpdate(float sample) {
        VideoEventDispatcher.onSoundLevelUpdate(this, sample);
    }
}

/*
 * Relays the RTC engine's callbacks to a set of app-level AGEventHandler listeners and writes
 * structured diagnostic records through KibanaFactory. Listeners live in a concurrent map that
 * serves as a set, so they can be added, removed or cleared while callbacks are being dispatched.
 * Most callbacks in mRtcEventHandler either build and send one record, loop over the current
 * listeners, or do both, in an order that varies per callback. Several callbacks first turn
 * numeric state, error or reason codes into labels so the records can be read directly. Statistics
 * records are limited to one per period, while listeners still receive every statistics update.
 */
package chat.meme.videosdk.audio;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;

import io.agora.rtc2.ClientRoleOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.LocalTranscoderConfiguration;
import io.agora.rtc2.RtcEngine;

import logging.KibanaFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the listener set and exposes the engine-facing callback object; both share the same map, so
 * a registration made here takes effect on the next callback that iterates it.
 */
public class EngineEventHandler {
    private static final String TAG = "EngineEventHandler";
    /**
     * Only the keys matter; the Integer value is always the placeholder 0. A ConcurrentHashMap is
     * used so that callbacks can iterate while another thread adds or removes listeners without a
     * ConcurrentModificationException. Iteration follows hash order, not registration order.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();
    /**
     * Shared Gson instance, used to serialize the transcoder stream description into JSON text for
     * the error record.
     */
    private final Gson mGson = new Gson();

    /**
     * Formats with String.format before writing an error-level log line; a bad format string or
     * argument mismatch throws inside the try and only prints a stack trace, so logging never
     * breaks the calling callback.
     */
    private void logE(String format, Object... args) {
        try {
            Log.e(TAG, String.format(format, args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as logE but at warning level; format failures are printed and swallowed.
     */
    private void logW(String format, Object... args) {
        try {
            Log.w(TAG, String.format(format, args));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug-level variant; unlike logE and logW, a formatting exception is dropped without
     * printing anything.
     */
    private void log(String format, Object... args) {
        try {
            Log.d(TAG, String.format(format, args));
        } catch (Exception e) {
        }
    }

    /**
     * A null handler is ignored because ConcurrentHashMap rejects null keys. Adding the same
     * handler twice keeps one entry, so it is still called once per event.
     */
    public void addEventHandler(AGEventHandler handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }

    }

    /**
     * Removes every listener at once; a dispatch loop already running may still reach listeners it
     * had not passed yet, since the key iterator is weakly consistent.
     */
    public void clearEventHandler() {
        this.mEventHandlerList.clear();
    }

    /**
     * Null is ignored for the same reason as in addEventHandler; removing a handler that is not
     * registered does nothing.
     */
    public void removeEventHandler(AGEventHandler handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    /**
     * Minimum gap in milliseconds between two statistics records sent from onRtcStats, compared
     * against SystemClock.uptimeMillis differences.
     */
    private static final long STATE_REPORT_PERIOD = 10000;

    /**
     * Public, final callback object handed to the engine. Its methods read the enclosing
     * mEventHandlerList on every event, so listeners added later still receive events from this
     * same instance.
     */
    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Uptime in milliseconds of the last statistics record; starts at 0, so the first
        // onRtcStats call sends a record once the device has been up for at least
        // STATE_REPORT_PERIOD.
        private long mLastStateReport;

        // Sends the join record first and then notifies listeners, so the record is written even
        // if a listener throws.
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onJoinChannelSuccess")
                    .addDetailInfo("joined-uid", uid)
                    .addDetailInfo("elapsed", elapsed)
                    .addDetailInfo("channel", channel)
                    .send();

            // One try wraps the whole loop: if a listener throws, the remaining listeners are
            // skipped for this event, the exception is printed, and the engine callback still
            // returns normally. This pattern repeats in every dispatching callback below.
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Resolves the engine's text description of the code, logs it, forwards both code and text
        // to listeners, then sends the record.
        @Override
        public void onError(int error) {
            String errorMsg = null;
            try {
                // If getErrorDescription throws, the catch skips the logcat line and the dispatch,
                // and errorMsg stays null, so the record below is sent with a null flow-msg.
                Iterator iterator = mEventHandlerList.keySet().iterator();
                errorMsg = RtcEngine.getErrorDescription(error);
                Log.e(TAG, "onError = " + error + ", errorMsg = " + errorMsg);

                while (iterator.hasNext()) {
                    ((AGEventHandler) iterator.next()).onError(error, errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent outside the try, so an error record is written whether or not description
            // lookup and dispatch succeeded.
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onError")
                    .addRootInfo("error-code", error)
                    .addRootInfo("flow-msg", errorMsg)
                    .send();
        }

        // Logs and records the request before listeners are told, so the record exists even when a
        // listener fails while supplying a new token.
        public void onRequestToken() {
            super.onRequestToken();
            Log.i(TAG, "onRequestToken ");
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onRequestToken")
                    .send();

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onRequestToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Records the rejoin under its own sub-flow name so it can be told apart from a first join
        // in the records.
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onRejoinChannelSuccess")
                    .addDetailInfo("joined-uid", uid)
                    .addDetailInfo("elapsed", elapsed)
                    .addDetailInfo("channel", channel)
                    .send();

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    // Listeners are told through onJoinChannelSuccess, so to them a rejoin looks
                    // the same as a first join with the new uid and elapsed values.
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Listeners get onLeaveChannel with no arguments; the statistics object is used only for
        // the record sent after dispatch.
        public void onLeaveChannel(RtcStats stats) {
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onLeaveChannel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stats object must be non-null, because rtcStatsToString reads its fields
            // directly.
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onLeaveChannel")
                    .addRootInfo("flow-msg", rtcStatsToString(stats))
                    .send();
        }

        // Only recorded; no listener method is called for a lost connection, so listeners learn of
        // it only through onConnectionStateChanged.
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onConnectionLost")
                    .send();
        }

        // Records old and new role plus the audience latency level; newRoleOptions must be
        // non-null since its getter is called while building the record. Listeners are not
        // notified of role changes.
        public void onClientRoleChanged(int oldRole, int newRole, ClientRoleOptions newRoleOptions) {
            super.onClientRoleChanged(oldRole, newRole, newRoleOptions);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onClientRoleChanged")
                    .addDetailInfo("oldRole", oldRole)
                    .addDetailInfo("newRole", newRole)
                    .addDetailInfo("newRoleOptions", String.valueOf(newRoleOptions.getAudienceLatencyLevel()))
                    .send();
        }

        // Writes a formatted error line to logcat and a record holding the failure reason and the
        // role still in effect; listeners are not notified.
        public void onClientRoleChangeFailed(int reason, int currentRole) {
            super.onClientRoleChangeFailed(reason, currentRole);
            logE("onClientRoleChangeFailed(%d, %d)", reason, currentRole);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onClientRoleChangeFailed")
                    .addDetailInfo("reason", reason)
                    .addDetailInfo("currentRole", currentRole)
                    .send();
        }

        // Logs to logcat, forwards to listeners, then sends the record, so listeners react before
        // the record is written.
        public void onUserJoined(int uid, int elapsed) {
            // uid is logged as an unsigned 32-bit value
            Log.i(TAG, "onUserJoined " + (uid & 0xffffffffL) + " " + elapsed);

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onUserJoined(uid, elapsed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The record receives the signed int, so a uid of -1 shows as 4294967295 in logcat but
            // as -1 here.
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onUserJoined")
                    .addDetailInfo("joined-uid", uid)
                    .addDetailInfo("elapsed", elapsed)
                    .send();
        }

        // Forwards the departure and its reason to listeners before recording it; there is no
        // logcat line for this event.
        public void onUserOffline(int uid, int reason) {
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onUserOffline(uid, reason);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onUserOffline")
                    .addDetailInfo("joined-uid", uid)
                    .addDetailInfo("reason", reason)
                    .send();
        }

        // Forwarded to listeners only; no record is written for video enable changes.
        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            super.onUserEnableVideo(uid, enabled);
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onUserEnableVideo(uid, enabled);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Records the mute change first and then forwards it, so the record is written even if a
        // listener throws.
        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onUserMuteVideo")
                    .addDetailInfo("muted-uid", uid)
                    .addDetailInfo("muted", muted)
                    .send();
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onUserMuteVideo(uid, muted);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Converts the engine's volume entries into VoicerBean objects; totalVolume is not
        // forwarded to listeners.
        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // A null or empty speaker array returns at once, so listeners are called only when at
            // least one speaker entry exists.
            if (speakers != null && speakers.length != 0) {
                try {
                    // One entry per speaker in engine order; three speakers give a list of three
                    // VoicerBean objects holding each uid and volume.
                    List<VoicerBean> list = new ArrayList<>();
                    for (int index = 0; index < speakers.length; index++) {
                        AudioVolumeInfo info = speakers[index];
                        list.add(new VoicerBean(info.uid, info.volume));
                    }
                    // The same list instance is passed to every listener, so a listener that
                    // changes it changes what the listeners after it receive.
                    Iterator iterator = mEventHandlerList.keySet().iterator();

                    while (iterator.hasNext()) {
                        AGEventHandler handler = (AGEventHandler) iterator.next();
                        handler.onAudioVolumeIndication(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The token must be non-null, because its length is read to build the record before any
        // listener is called.
        @Override
        public void onTokenPrivilegeWillExpire(String token) {
            super.onTokenPrivilegeWillExpire(token);
            // Only the token's length is recorded, never its text, and listeners receive the full
            // token afterwards.
            KibanaFactory.createKibana(TAG)
                .addRootInfo("sub-flow", "onTokenPrivilegeWillExpire")
                .addRootInfo("token-length", token.length())
                .send();

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onTokenPrivilegeWillExpire(token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners receive the raw url and code; the record then adds the engine's text for the
        // same code.
        @Override
        public void onRtmpStreamingEvent(String url, int error) {
            super.onRtmpStreamingEvent(url, error);
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onRtmpStreamingEvent(url, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onRtmpStreamingEvent")
                    .addRootInfo("url", url)
                    .addRootInfo("error-code", error)
                    .addRootInfo("flow-msg", RtcEngine.getErrorDescription(error))
                    .send();
        }

        // Translates state and error code into labels, records them with the url, then forwards
        // the raw values to listeners.
        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {
            super.onRtmpStreamingStateChanged(url, state, errorCode);
            String stateText = null;
            // Covers states 0 to 5; any other value leaves stateText null, and the record carries
            // a null stateText.
            switch (state) {
                case 0:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_IDLE(0)";
                    break;
                case 1:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_CONNECTING(1)";
                    break;
                case 2:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_RUNNING(2)";
                    break;
                case 3:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_RECOVERING(3)";
                    break;
                case 4:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_FAILURE(4)";
                    break;
                case 5:
                    stateText = "RTMP_STREAM_PUBLISH_STATE_DISCONNECTING(5)";
                    break;
            }
            String errorText = "";
            // Error codes with their own case get a fixed label; code 12 has no case and reaches
            // the default. For state 2 and code 0 the record holds
            // RTMP_STREAM_PUBLISH_STATE_RUNNING(2) and RTMP_STREAM_PUBLISH_ERROR_OK(0).
            switch (errorCode) {
                case 0:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_OK(0)";
                    break;
                case 1:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_INVALID_ARGUMENT(1)";
                    break;
                case 2:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_ENCRYPTED_STREAM_NOT_ALLOWED(2)";
                    break;
                case 3:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_CONNECTION_TIMEOUT(3)";
                    break;
                case 4:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_INTERNAL_SERVER_ERROR(4)";
                    break;
                case 5:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_RTMP_SERVER_ERROR(5)";
                    break;
                case 6:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_TOO_OFTEN(6)";
                    break;
                case 7:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_REACH_LIMIT(7)";
                    break;
                case 8:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_NOT_AUTHORIZED(8)";
                    break;
                case 9:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_STREAM_NOT_FOUND(9)";
                    break;
                case 10:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_FORMAT_NOT_SUPPORTED(10)";
                    break;
                case 11:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_NOT_BROADCASTER(11)";
                    break;
                case 13:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_TRANSCODING_NO_MIX_STREAM(13)";
                    break;
                case 14:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_NET_DOWN(14)";
                    break;
                case 15:
                    errorText = "RTMP_STREAM_PUBLISH_ERROR_INVALID_APPID(15)";
                    break;
                case 100:
                    errorText = "RTMP_STREAM_UNPUBLISH_ERROR_OK(100)";
                    break;
                // Any unlisted code, such as 12 or 101, falls back to the engine's own description
                // text.
                default:
                    errorText = RtcEngine.getErrorDescription(errorCode);
                    break;
            }

            // Recorded before dispatch, so the record exists even when a listener throws.
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("url", url)
                    .addRootInfo("sub-flow", "onRtmpStreamingStateChanged")
                    .addDetailInfo("stateText", stateText)
                    .addDetailInfo("errorText", errorText)
                    .send();
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onRtmpStreamingStateChanged(url, state, errorCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only recorded; listeners are not notified when transcoding settings are updated.
        @Override
        public void onTranscodingUpdated() {
            super.onTranscodingUpdated();
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onTranscodingUpdated")
                    .send();
        }

        // Each listener receives the same byte array the engine delivered, so a listener that
        // writes into it changes the data seen by listeners called after it.
        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onStreamMessage(uid, streamId, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Records the error code with its engine description, the sending uid, the stream id, and
        // the missed and cached counts; listeners are not notified.
        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onStreamMessageError")
                    .addRootInfo("error-code", error)
                    .rootFlowMsg(RtcEngine.getErrorDescription(error))
                    .addDetailInfo("send-uid", uid)
                    .addDetailInfo("streamId", streamId)
                    .addDetailInfo("missed", missed)
                    .addDetailInfo("cached", cached)
                    .send();
        }

        // Translates state and error into labels, records them, then forwards the raw values to
        // listeners.
        @Override
        public void onChannelMediaRelayStateChanged(int state, int error) {
            super.onChannelMediaRelayStateChanged(state, error);
            String stateText = "";
            switch (state) {
                case 0:
                {
                    stateText = "RELAY_STATE_IDLE(0)";
                    break;
                }
                case 1:
                {
                    stateText = "RELAY_STATE_CONNECTING(1)";
                    break;
                }
                case 2:
                {
                    stateText = "RELAY_STATE_RUNNING(2)";
                    break;
                }
                case 3:
                {
                    stateText = "RELAY_STATE_FAILURE(3)";
                    break;
                }
                // Any state outside 0 to 3 is recorded with a fixed unknown label instead of null,
                // unlike the RTMP state mapping above.
                default:
                {
                    stateText = "RELAY STATE UNKNOWN";
                    break;
                }
            }
            String errorText = "";
            switch (error) {
                case 0:
                {
                    errorText = "RELAY_OK(0)";
                    break;
                }
                case 1:
                {
                    errorText = "RELAY_ERROR_SERVER_ERROR_RESPONSE(1)";
                    break;
                }
                case 2:
                {
                    errorText = "RELAY_ERROR_SERVER_NO_RESPONSE(2)";
                    break;
                }
                case 3:
                {
                    errorText = "RELAY_ERROR_NO_RESOURCE_AVAILABLE(3)";
                    break;
                }
                case 4:
                {
                    errorText = "RELAY_ERROR_FAILED_JOIN_SRC(4)";
                    break;
                }
                case 5:
                {
                    errorText = "RELAY_ERROR_FAILED_JOIN_DEST(5)";
                    break;
                }
                case 6:
                {
                    errorText = "RELAY_ERROR_FAILED_PACKET_RECEIVED_FROM_SRC(6)";
                    break;
                }
                case 7:
                {
                    errorText = "RELAY_ERROR_FAILED_PACKET_SENT_TO_DEST(7)";
                    break;
                }
                case 8:
                {
                    errorText = "RELAY_ERROR_SERVER_CONNECTION_LOST(8)";
                    break;
                }
                case 9:
                {
                    errorText = "RELAY_ERROR_INTERNAL_ERROR(9)";
                    break;
                }
                case 10:
                {
                    errorText = "RELAY_ERROR_SRC_TOKEN_EXPIRED(10)";
                    break;
                }
                case 11:
                {
                    errorText = "RELAY_ERROR_DEST_TOKEN_EXPIRED(11)";
                    break;
                }
                // Error codes above 11 or below 0 fall back to the engine's description; for
                // example 12 is recorded as whatever getErrorDescription(12) returns.
                default:
                {
                    errorText = RtcEngine.getErrorDescription(error);
                    break;
                }
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onChannelMediaRelayStateChanged")
                    .addDetailInfo("stateText", stateText)
                    .addDetailInfo("errorText", errorText)
                    .send();
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onChannelMediaRelayStateChanged(state, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only recorded; listeners receive no relay events.
        @Override
        public void onChannelMediaRelayEvent(int event) {
            super.onChannelMediaRelayEvent(event);
            String stateText = null;
            // Event 8 and values above 15 or below 0 match no case, so stateText stays null in the
            // record.
            switch (event) {
                case 0:
                {
                    stateText = "RELAY_EVENT_NETWORK_DISCONNECTED(0)";
                    break;
                }
                case 1:
                {
                    stateText = "RELAY_EVENT_NETWORK_CONNECTED(1)";
                    break;
                }
                case 2:
                {
                    stateText = "RELAY_EVENT_PACKET_JOINED_SRC_CHANNEL(2)";
                    break;
                }
                case 3:
                {
                    stateText = "RELAY_EVENT_PACKET_JOINED_DEST_CHANNEL(3)";
                    break;
                }
                case 4:
                {
                    stateText = "RELAY_EVENT_PACKET_SENT_TO_DEST_CHANNEL(4)";
                    break;
                }
                case 5:
                {
                    stateText = "RELAY_EVENT_PACKET_RECEIVED_VIDEO_FROM_SRC(5)";
                    break;
                }
                case 6:
                {
                    stateText = "RELAY_EVENT_PACKET_RECEIVED_AUDIO_FROM_SRC(6)";
                    break;
                }
                case 7:
                {
                    stateText = "RELAY_EVENT_PACKET_UPDATE_DEST_CHANNEL(7)";
                    break;
                }
                case 9:
                {
                    stateText = "RELAY_EVENT_PACKET_UPDATE_DEST_CHANNEL_NOT_CHANGE(9)";
                    break;
                }
                case 10:
                {
                    stateText = "RELAY_EVENT_PACKET_UPDATE_DEST_CHANNEL_IS_NULL(10)";
                    break;
                }
                case 11:
                {
                    stateText = "RELAY_EVENT_VIDEO_PROFILE_UPDATE(11)";
                    break;
                }
                case 12:
                {
                    stateText = "RELAY_EVENT_PAUSE_SEND_PACKET_TO_DEST_CHANNEL_SUCCESS(12)";
                    break;
                }
                case 13:
                {
                    stateText = "RELAY_EVENT_PAUSE_SEND_PACKET_TO_DEST_CHANNEL_FAILED(13)";
                    break;
                }
                case 14:
                {
                    stateText = "RELAY_EVENT_RESUME_SEND_PACKET_TO_DEST_CHANNEL_SUCCESS(14)";
                    break;
                }
                case 15:
                {
                    stateText = "RELAY_EVENT_RESUME_SEND_PACKET_TO_DEST_CHANNEL_FAILED(15)";
                    break;
                }
            }

            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onChannelMediaRelayEvent")
                    .addDetailInfo("stateText", stateText)
                    .send();
        }

        // The record omits elapsed, and listeners receive only uid, width and height.
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onFirstRemoteVideoDecoded")
                    .addDetailInfo("video-uid", uid)
                    .addDetailInfo("width", width)
                    .addDetailInfo("height", height)
                    .send();


            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while(iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler)iterator.next();
                    handler.onFirstRemoteVideoDecoded(uid, width, height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Records the first rendered remote frame including its elapsed time; listeners are not
        // notified.
        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onFirstRemoteVideoFrame")
                    .addDetailInfo("video-uid", uid)
                    .addDetailInfo("width", width)
                    .addDetailInfo("height", height)
                    .addDetailInfo("elapsed", elapsed)
                    .send();
        }

        // Forwards every argument including rotation and source type, then records size, rotation
        // and uid; the source type appears only in what listeners receive.
        @Override
        public void onVideoSizeChanged(Constants.VideoSourceType sourceType, int uid, int width, int height, int rotation) {
            super.onVideoSizeChanged(sourceType, uid, width, height, rotation);

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while(iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler)iterator.next();
                    handler.onVideoSizeChanged(sourceType, uid, width, height, rotation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onVideoSizeChanged")
                    .addDetailInfo("rotation", rotation)
                    .addDetailInfo("width", width)
                    .addDetailInfo("height", height)
                    .addDetailInfo("uid", uid)
                    .send();
        }

        // sourceType must be non-null because toString is called on it; only a record is written,
        // and listeners are not notified.
        @Override
        public void onFirstLocalVideoFrame(Constants.VideoSourceType sourceType, int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(sourceType, width, height, elapsed);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onFirstLocalVideoFrame")
                    .addDetailInfo("elapsed", elapsed)
                    .addDetailInfo("source", sourceType.toString())
                    .addDetailInfo("width", width)
                    .addDetailInfo("height", height)
                    .send();

        }

        // Only recorded, with the source rendered through toString, so source must be non-null.
        @Override
        public void onFirstLocalVideoFramePublished(Constants.VideoSourceType source, int elapsed) {
            super.onFirstLocalVideoFramePublished(source, elapsed);
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onFirstLocalVideoFramePublished")
                    .addDetailInfo("elapsed", elapsed)
                    .addDetailInfo("source", source.toString())
                    .send();
        }

        // Only recorded; no listener method exists for the first published audio frame here.
        @Override
        public void onFirstLocalAudioFramePublished(int elapsed) {
            super.onFirstLocalAudioFramePublished(elapsed);

            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onFirstLocalAudioFramePublished")
                    .addDetailInfo("elapsed", elapsed)
                    .send();
        }

        // Serializes the stream description, forwards the raw object and code to listeners, then
        // records the JSON with the engine's error text.
        @Override
        public void onLocalVideoTranscoderError(LocalTranscoderConfiguration.TranscodingVideoStream stream, int error) {
            super.onLocalVideoTranscoderError(stream, error);
            // Serialized before listeners run, so the record shows the stream as the engine
            // delivered it even if a listener changes the object.
            String streamJsonStr = mGson.toJson(stream);

            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while(iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler)iterator.next();
                    handler.onLocalVideoTranscoderError(stream, error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onLocalVideoTranscoderError")
                    .addDetailInfo("stream", streamJsonStr)
                    .rootFlowMsg(RtcEngine.getErrorDescription(error))
                    .send();
        }

        // Listeners receive the raw values first; the labels below are built only for the record
        // sent afterwards.
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);


            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while(iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler)iterator.next();
                    handler.onConnectionStateChanged(state, reason);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only states 1 to 5 have labels; 0 or any other value leaves stateText null in the
            // record.
            String stateText = null;
            switch (state) {
                case 1:
                    stateText = "CONNECTION_STATE_DISCONNECTED";
                    break;
                case 2:
                    stateText = "CONNECTION_STATE_CONNECTING";
                    break;
                case 3:
                    stateText = "CONNECTION_STATE_CONNECTED";
                    break;
                case 4:
                    stateText = "CONNECTION_STATE_RECONNECTING";
                    break;
                case 5:
                    stateText = "CONNECTION_STATE_FAILED";
                    break;
            }
            String reasonText = null;
            // Reasons 0 to 14 map to labels; any other reason is recorded as its decimal text, so
            // reason 20 is recorded as "20".
            switch (reason) {
                case 0:
                    reasonText = "CONNECTION_CHANGED_CONNECTING";
                    break;
                case 1:
                    reasonText = "CONNECTION_CHANGED_JOIN_SUCCESS";
                    break;
                case 2:
                    reasonText = "CONNECTION_CHANGED_INTERRUPTED";
                    break;
                case 3:
                    reasonText = "CONNECTION_CHANGED_BANNED_BY_SERVER";
                    break;
                case 4:
                    reasonText = "CONNECTION_CHANGED_JOIN_FAILED";
                    break;
                case 5:
                    reasonText = "CONNECTION_CHANGED_LEAVE_CHANNEL";
                    break;
                case 6:
                    reasonText = "CONNECTION_CHANGED_INVALID_APP_ID";
                    break;
                case 7:
                    reasonText = "CONNECTION_CHANGED_INVALID_CHANNEL_NAME";
                    break;
                case 8:
                    reasonText = "CONNECTION_CHANGED_INVALID_TOKEN";
                    break;
                case 9:
                    reasonText = "CONNECTION_CHANGED_TOKEN_EXPIRED";
                    break;
                case 10:
                    reasonText = "CONNECTION_CHANGED_REJECTED_BY_SERVER";
                    break;
                case 11:
                    reasonText = "CONNECTION_CHANGED_SETTING_PROXY_SERVER";
                    break;
                case 12:
                    reasonText = "CONNECTION_CHANGED_RENEW_TOKEN";
                    break;
                case 13:
                    reasonText = "CONNECTION_CHANGED_CLIENT_IP_ADDRESS_CHANGED";
                    break;
                case 14:
                    reasonText = "CONNECTION_CHANGED_KEEP_ALIVE_TIMEOUT";
                    break;
                default:
                    reasonText = String.valueOf(reason);
                    break;
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onConnectionStateChanged")
                    .addRootInfo("stateText", stateText)
                    .addRootInfo("reasonText", reasonText)
                    .send();
        }

        // Maps -1 to 6 to network type labels; any other value leaves flow-msg null, and the raw
        // type is recorded as a detail either way.
        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            String networkTypeStr = null;
            switch (type) {
                case -1:
                    networkTypeStr = "NETWORK_TYPE_UNKNOWN";
                    break;
                case 0:
                    networkTypeStr = "NETWORK_TYPE_DISCONNECTED";
                    break;
                case 1:
                    networkTypeStr = "NETWORK_TYPE_LAN";
                    break;
                case 2:
                    networkTypeStr = "NETWORK_TYPE_WIFI";
                    break;
                case 3:
                    networkTypeStr = "NETWORK_TYPE_MOBILE_2G";
                    break;
                case 4:
                    networkTypeStr = "NETWORK_TYPE_MOBILE_3G";
                    break;
                case 5:
                    networkTypeStr = "NETWORK_TYPE_MOBILE_4G";
                    break;
                case 6:
                    networkTypeStr = "NETWORK_TYPE_MOBILE_5G";
                    break;
            }
            KibanaFactory.createKibana(TAG)
                    .addRootInfo("sub-flow", "onNetworkTypeChanged")
                    .addRootInfo("flow-msg", networkTypeStr)
                    .addDetailInfo("type", type)
                    .send();
        }

        // Logs to logcat and forwards the route to listeners; no record is written and the base
        // method is not called.
        @Override
        public void onAudioRouteChanged(int routing) {
            Log.i(EngineEventHandler.TAG, "onAudioRouteChanged " + routing);

            try {
                Iterator iterator = EngineEventHandler.this.mEventHandlerList.keySet().iterator();

                while (iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler) iterator.next();
                    handler.onAudioRouteChanged(routing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // This and the following overrides only defer to the base class; they neither record nor
        // forward anything.
        @Override
        public void onDownlinkNetworkInfoUpdated(DownlinkNetworkInfo info) {
            super.onDownlinkNetworkInfoUpdated(info);
        }

        @Override
        public void onUplinkNetworkInfoUpdated(UplinkNetworkInfo info) {
            super.onUplinkNetworkInfoUpdated(info);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
        }

        public void onLocalVideoStats(Constants.VideoSourceType sourceType, LocalVideoStats stats) {
            super.onLocalVideoStats(sourceType, stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        // Throttles records to one per STATE_REPORT_PERIOD but forwards every statistics update to
        // listeners as onRtcStates.
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
            // Compares elapsed uptime with the period: with the last record at 50000, a call at
            // 58000 gives 8000 and is skipped, while a call at 60500 gives 10500 and sends a
            // record.
            if (SystemClock.uptimeMillis() - mLastStateReport >= STATE_REPORT_PERIOD) {
                String statStr = rtcStatsToString(stats);
                // Read after the string is built, so the stored time marks when the record was
                // sent; the next record comes no sooner than STATE_REPORT_PERIOD after this point.
                mLastStateReport = SystemClock.uptimeMillis();
                KibanaFactory.createKibana(TAG)
                        .addRootInfo("sub-flow", "onRtcStats")
                        .addRootInfo("flow-msg", statStr)
                        .send();

            }

            // Runs on every call, outside the throttle, so listeners see each update even when no
            // record is sent.
            try {
                Iterator iterator = mEventHandlerList.keySet().iterator();

                while(iterator.hasNext()) {
                    AGEventHandler handler = (AGEventHandler)iterator.next();
                    handler.onRtcStates(stats);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Builds a JSON-shaped text of the session statistics in which each value is written as a
        // quoted string, one field per line; for example it starts with {, then
        // "totalDuration":"12" on the next line when totalDuration is 12. stats must be non-null.
        protected String rtcStatsToString(RtcStats stats) {

            String logStr = new StringBuilder()
                    .append("{\n\"totalDuration\":\"").append(stats.totalDuration)
                    .append("\",\n\"txBytes\":\"").append(stats.txBytes)
                    .append("\",\n\"rxBytes\":\"").append(stats.rxBytes)
                    .append("\",\n\"txAudioBytes\":\"").append(stats.txAudioBytes)
                    .append("\",\n\"txVideoBytes\":\"").append(stats.txVideoBytes)
                    .append("\",\n\"rxAudioBytes\":\"").append(stats.rxAudioBytes)
                    .append("\",\n\"rxVideoBytes\":\"").append(stats.rxVideoBytes)
                    .append("\",\n\"txKBitRate\":\"").append(stats.txKBitRate)
                    .append("\",\n\"rxKBitRate\":\"").append(stats.rxKBitRate)
                    .append("\",\n\"txAudioKBitRate\":\"").append(stats.txAudioKBitRate)
                    .append("\",\n\"rxAudioKBitRate\":\"").append(stats.rxAudioKBitRate)
                    .append("\",\n\"txVideoKBitRate\":\"").append(stats.txVideoKBitRate)
                    .append("\",\n\"rxVideoKBitRate\":\"").append(stats.rxVideoKBitRate)
                    .append("\",\n\"users\":\"").append(stats.users)
                    .append("\",\n\"lastmileDelay\":\"").append(stats.lastmileDelay)
                    .append("\",\n\"txPacketLossRate\":\"").append(stats.txPacketLossRate)
                    .append("\",\n\"rxPacketLossRate\":\"").append(stats.rxPacketLossRate)
                    .append("\",\n\"cpuTotalUsage\":\"").append(stats.cpuTotalUsage)
                    .append("\",\n\"cpuAppUsage\":\"").append(stats.cpuAppUsage)
                    .append("\",\n\"gatewayRtt\":\"").append(stats.gatewayRtt)
                    .append("\",\n\"memoryAppUsageRatio\":\"").append(stats.memoryAppUsageRatio)
                    .append("\",\n\"memoryTotalUsageRatio\":\"").append(stats.memoryTotalUsageRatio)
                    .append("\",\n\"memoryAppUsageInKbytes\":\"").append(stats.memoryAppUsageInKbytes)
                    .append("\"\n}")
                    .toString();

            return logStr;
        }

        // Builds a labelled, JSON-shaped text of remote video statistics, prefixed with
        // onRemoteVideoStats: and a newline, and with numbers left unquoted, unlike
        // rtcStatsToString.
        private String remoteVideoStatsToString(RemoteVideoStats stats) {

            String logStr = new StringBuilder()
                    .append("onRemoteVideoStats:\n")
                    .append("{")
                    .append("\n\"uid\":").append(stats.uid)
                    .append(",\n\"width\":").append(stats.width)
                    .append(",\n\"height\":").append(stats.height)
                    .append(",\n\"receivedBitrate\":").append(stats.receivedBitrate)
                    .append(",\n\"decoderOutputFrameRate\":").append(stats.decoderOutputFrameRate)
                    .append(",\n\"rendererOutputFrameRate\":").append(stats.rendererOutputFrameRate)
                    .append(",\n\"packetLossRate\":").append(stats.packetLossRate)
                    .append(",\n\"totalFrozenTime\":").append(stats.totalFrozenTime)
                    .append(",\n\"frozenRate\":").append(stats.frozenRate)
                    .append(",\n\"totalActiveTime\":").append(stats.totalActiveTime)
                    .append(",\n\"publishDuration\":").append(stats.publishDuration)
                    .append("\n}")
                    .toString();

            return logStr;
        }
    };
}

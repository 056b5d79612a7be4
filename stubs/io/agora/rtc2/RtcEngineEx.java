// Stand-in for Agora's RtcEngineEx (see RtcEngine): the same plain engine with channels joined by
// connection, each reporting to its own handler.
package io.agora.rtc2;

import io.agora.rtc2.live.LiveTranscoding;
import io.agora.rtc2.video.VideoCanvas;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each joined channel's handler by channel id. The join, leave and RTMP calls report success
 * to that handler without any network work, unlike the real SDK, whose events follow the server's
 * answers.
 */
public class RtcEngineEx extends RtcEngine {
    private final Map<String, IRtcEngineEventHandler> connections = new ConcurrentHashMap<>();

    RtcEngineEx(IRtcEngineEventHandler handler) {
        super(handler);
    }

    private IRtcEngineEventHandler handlerOf(RtcConnection connection) {
        return connection == null || connection.channelId == null ? null : connections.get(connection.channelId);
    }

    public int joinChannelEx(String token, RtcConnection connection, ChannelMediaOptions options,
                             IRtcEngineEventHandler handler) {
        connections.put(connection.channelId, handler);
        String channelId = connection.channelId;
        int uid = connection.localUid;
        callBack(handler, h -> h.onJoinChannelSuccess(channelId, uid, 0));
        return 0;
    }

    public int leaveChannelEx(RtcConnection connection) {
        IRtcEngineEventHandler handler = connections.remove(connection.channelId);
        callBack(handler, h -> {
            h.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                    Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    public int updateChannelMediaOptionsEx(ChannelMediaOptions options, RtcConnection connection) {
        return 0;
    }

    public int setDualStreamModeEx(Constants.SimulcastStreamMode mode, SimulcastStreamConfig config,
                                   RtcConnection connection) {
        return 0;
    }

    /**
     * Ignores its arguments and draws nothing, unlike the real SDK, which renders the remote
     * user's video in the canvas.
     */
    public int setupRemoteVideoEx(VideoCanvas canvas, RtcConnection connection) {
        return 0;
    }

    public int setRemoteVideoStreamTypeEx(int uid, int streamType, RtcConnection connection) {
        return 0;
    }

    public int startRtmpStreamWithTranscodingEx(String url, LiveTranscoding transcoding, RtcConnection connection) {
        callBack(handlerOf(connection), h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_RUNNING, 0));
        return 0;
    }

    public int startRtmpStreamWithoutTranscodingEx(String url, RtcConnection connection) {
        callBack(handlerOf(connection), h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_RUNNING, 0));
        return 0;
    }

    public int updateRtmpTranscodingEx(LiveTranscoding transcoding, RtcConnection connection) {
        callBack(handlerOf(connection), IRtcEngineEventHandler::onTranscodingUpdated);
        return 0;
    }

    public int stopRtmpStreamEx(String url, RtcConnection connection) {
        callBack(handlerOf(connection), h -> h.onRtmpStreamingStateChanged(url, RTMP_STATE_IDLE, 0));
        return 0;
    }
}

/*
 * Base class of callbacks for events of an RTC engine built on io.agora.rtc2 types: channel join
 * and leave, remote users and their video, connection state, errors, tokens, RTMP streaming, video
 * size, stream messages, volume and media relay. Every method has an empty body, so a subclass
 * overrides only the events it needs and the rest are ignored.
 */
package chat.meme.videosdk.audio;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.LocalTranscoderConfiguration;

import java.util.List;

public class AGEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }
    public void onAudioRouteChanged(int routing) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onError(int err, String msg) {}
    public void  onFirstRemoteVideoDecoded(int uid, int width, int height) {}
    public void  onLeaveChannel() {}

    public void onTokenPrivilegeWillExpire(String token) {

    }

    public void onUserEnableVideo(int uid, boolean enabled) {}
    public void onUserJoined(int uid, int v) { }
    public void  onUserOffline(int uid, int reason) {}
    public void  onUserMuteVideo(int uid, boolean muted) {}
    public void onRtcStates(IRtcEngineEventHandler.RtcStats stats) {

    }

    public void onRtmpStreamingEvent(String url,int var) {

    }
    public void onRtmpStreamingStateChanged(String url, int state, int var) {

    }
    public void onVideoSizeChanged(Constants.VideoSourceType type, int width, int height, int rotation,int type2) {

    }
    public void onStreamMessage(int uid, int streamId, byte[] message) {

    }

    public void onLocalVideoTranscoderError(LocalTranscoderConfiguration.TranscodingVideoStream stream, int error) {

    }
    /**
     * Takes speakers as VoicerBean uid and volume pairs rather than an SDK type.
     */
    public void onAudioVolumeIndication(List<VoicerBean> speakers) {

    }
    public void onRequestToken() {

    }
    public void onChannelMediaRelayStateChanged(int state,int code){}
    public void onChannelMediaRelayEvent(int code){}
}

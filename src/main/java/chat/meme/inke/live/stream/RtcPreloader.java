/*
 * Checks whether a stream feed's RTC channel may be preloaded and, if so, starts the preload on
 * the shared audio engine. preloadRoom filters the feed, initializes the engine from RtcManager
 * and returns early if the channel is already joined. It then asks TokenManager for a token. A
 * token returned at once is used immediately; one delivered later through the refresh listener
 * starts the preload from that callback. Each call also registers an engine listener that answers
 * token requests for the token captured at the start. preloadCount is static state bumped by both
 * preload paths.
 */
package chat.meme.inke.live.stream;

import android.content.Context;
import android.text.TextUtils;

import app.token.TokenManager;

import app.rtc.RtcEngineListenerStubs;
import app.rtc.RtcManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import logging.Logger2;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Preloads the Agora channel of a stream room.
 */
public class RtcPreloader {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object to another thread.
     */
    private static volatile RtcPreloader instance;
    /**
     * Counts preloadChannel calls from both the immediate path and the token callback path.
     */
    private static int preloadCount = 0;

    private RtcPreloader() {

    }

    public static RtcPreloader getInstance() {
        if (instance == null) {
            synchronized (RtcPreloader.class) {
                if (instance == null) {
                    instance = new RtcPreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without touching the engine for no app context, a null feed, a feed not reporting
     * isAlive(), a room that is neither normal nor PK, a password or paid room, or sdk other than
     * 0. Returns true if the channel is already joined or a preload was set up.
     */
    public boolean preloadRoom(final StreamFeed streamFeed) {
        final Context context = StreamingApplication.getInstance2();
        if (context == null) {
            return false;
        }
        if (streamFeed == null) {
            return false;
        }
        if (!streamFeed.isAlive()) {
            return false;
        }
        if (!streamFeed.isNormalRoom() && !streamFeed.isPKRoom()) {
            return false;
        }

        if (streamFeed.isNeedPwd() || streamFeed.isPaidRoom()) {
            return false;
        }
        if (streamFeed.sdk != 0) {
            return false;
        }

        // The engine comes from RtcManager and is shared, so init runs before hasJoin on every
        // call.
        final IRtc rtc = RtcManager.getInstance().getAudioEngine();
        rtc.init(context);
        final String streamIdStr = String.valueOf(streamFeed.getStreamId());
        // An already joined channel counts as success, so no token is requested and no listener is
        // registered.
        if(rtc.hasJoin(streamIdStr)){
            return true;
        }
        // May return null while the token is fetched. The listener sits only behind a
        // SoftReference, so under memory pressure the GC may clear it before it fires.
        final String token = TokenManager.getInstance().getToken(0, new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
            @Override
            public void onRefreshAgoraToken(String token) {
                // Deferred path: runs when the token arrives after getToken returned, and starts
                // the same preload as the synchronous branch below.
                rtc.preloadChannel(token,streamIdStr, (int) UserManager.getUid());
                preloadCount++;
            }
        }));
        // A new listener is registered on every call that gets past the hasJoin check. Callbacks
        // other than token requests are passed to RtcEngineListenerStubs with this listener.
        rtc.registerEngineListener(new IRtc.RtcEngineListener() {

            @Override
            public void onRequestToken() {
                Logger2.debug("onRequestToken()");
            }

            @Override
            public void onRequestToken(String cid, String oldToken) {
                // Reacts only when the expiring token is the one captured above. If the token came
                // through the callback, `token` is null, so only a null oldToken matches.
                if (!TextUtils.equals(token, oldToken)) {
                    return;
                }
                TokenManager.getInstance().requestToken(0, new SoftReference<>(new ITokenPresenter.OnTokenRefreshListener() {
                    @Override
                    public void onRefreshAgoraToken(String token) {
                        // Refreshes the token of the running preload instead of starting a new
                        // preload.
                        rtc.updatePreloadChannelToken(token);
                    }
                }));
            }


            @Override
            public void onFirstRemoteVideoDecoded(String uid, String cid, int width, int height) {
                RtcEngineListenerStubs.onFirstRemoteVideoDecoded(this, uid, cid, width, height);
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelSuccess(this, channel, uid);
            }

            @Override
            public void onUserOffline(int uid, String s) {
                RtcEngineListenerStubs.onUserOffline(this, uid, s);
            }

            @Override
            public void onUserJoined(int uid) {
                RtcEngineListenerStubs.onUserJoined(this, uid);
            }

            @Override
            public void onVideoSizeChanged(String streamId, boolean mute, long uid, int width, int height, int rotation) {
                RtcEngineListenerStubs.onVideoSizeChanged(this, streamId, mute, uid, width, height, rotation);
            }

            @Override
            public void onAudioVolumeIndication(List speakers) {
                RtcEngineListenerStubs.onAudioVolumeIndication(this, speakers);
            }

            @Override
            public void onRtcTransformState(double rate, double avrRate) {
                RtcEngineListenerStubs.onRtcTransformState(this, rate, avrRate);
            }

            @Override
            public void onStreamPlayerStop(long rxRate, long txtRate) {
                RtcEngineListenerStubs.onStreamPlayerStop(this, rxRate, txtRate);
            }

            @Override
            public void onJoinChannelExSuccess(String channel, int uid) {
                RtcEngineListenerStubs.onJoinChannelExSuccess(this, channel, uid);
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                RtcEngineListenerStubs.onUserMuteVideo(this, uid, muted);
            }

            @Override
            public void onStreamMessage(int uid, long streamId, byte[] data) {
                RtcEngineListenerStubs.onStreamMessage(this, uid, streamId, data);
            }

            @Override
            public void onLeaveChannel() {
                RtcEngineListenerStubs.onLeaveChannel(this);
            }
        });
        // A null token means the token is still pending, and the callback above will start the
        // preload instead.
        if (token != null) {
            rtc.preloadChannel(token,streamIdStr, (int) UserManager.getUid());
            preloadCount++;
        }

        // Returns true even when the preload is still waiting for its token.
        return true;
    }
}

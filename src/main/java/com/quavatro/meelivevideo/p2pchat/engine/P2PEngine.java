/*
 * Declares a call engine that joins a named channel with a token and user id, switches the
 * speakerphone, camera and surfaces, mutes local and remote audio and video, and places video
 * surfaces in a supplied view group. Callers register listeners for token requests, peers going
 * offline and audio route changes, and get an instance from the nested Factory.
 */
package com.quavatro.meelivevideo.p2pchat.engine;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface P2PEngine {

    void init(Context context, boolean videoCall);

    void destroy();

    void join(String channelName, String token, int uid);

    void leave();

    void setOnRequestTokenListener(OnRequestTokenListener listener);

    void renewToken(String token);

    void setOnUserOfflineListener(OnUserOfflineListener listener);

    boolean setEnableSpeakerphone(boolean enabled);

    boolean isSpeakerphoneEnabled();

    void setOnAudioRouteChangeListener(OnAudioRouteChangeListener listener);

    void switchCamera();

    void switchSurface();

    void enableLocalVideo(boolean enabled);

    boolean muteLocalAudio(boolean mute);

    boolean muteRemoteAudio(boolean mute);

    boolean muteRemoteVideo(boolean mute);

    boolean isLocalAudioMuted();

    boolean isRemoteAudioMuted();

    boolean isRemoteVideoMuted();

    void setLocalColor(float r, float g, float b);

    void setRemoteColor(float r, float g, float b);

    void setSurfaceDecor(ViewGroup decor);

    void setSurfaceLayoutParams(SurfaceParams<FrameLayout.LayoutParams> local, SurfaceParams<FrameLayout.LayoutParams> remote);

    void videoMode(boolean showOrHide);

    interface OnUserOfflineListener {
        /**
         * Reason codes passed as the reason argument of onUserOffline.
         */
        int USER_OFFLINE_QUIT = 0x00000000;
        int USER_OFFLINE_DROPPED = 0x00000001;
        int USER_OFFLINE_BECOME_AUDIENCE = 0x00000002;

        void onUserOffline(int uid, int reason);
    }

    interface OnRequestTokenListener {

        /**
         * The implementation supplies a callback, and the listener hands the new token back by
         * calling onTokenGot on it.
         */
        void onRequestToken(TokenCallback rtc);

        interface TokenCallback {
            void onTokenGot(String token);
        }
    }

    interface OnAudioRouteChangeListener {
        void onAudioRouteChanged(boolean enabled);
    }

    /**
     * The constructor is package-private, so code outside this package builds instances only
     * through create, which fixes the type to the FrameLayout parameters that
     * setSurfaceLayoutParams takes.
     */
    final class SurfaceParams<T extends ViewGroup.MarginLayoutParams> {

        final T layoutParams;
        final boolean isOverlay;

        SurfaceParams(T layoutParams, boolean isOverlay) {
            this.layoutParams = layoutParams;
            this.isOverlay = isOverlay;
        }

        public static SurfaceParams<FrameLayout.LayoutParams> create(FrameLayout.LayoutParams params, boolean isOverlay) {
            return new SurfaceParams<>(params, isOverlay);
        }
    }

    class Factory {
        /**
         * Each call constructs a separate P2PEngineImpl, so engines are not shared between
         * callers.
         */
        public static P2PEngine create(){
            return new P2PEngineImpl();
        }
    }
}

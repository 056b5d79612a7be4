/*
 * Wraps one P2PEngine, obtained from Factory.create, behind a lazily created singleton and
 * forwards each interface call to it. Every forwarding method first checks that the engine exists:
 * void methods then return silently and boolean ones return false. destroy tears the engine down
 * and clears the singleton, so the next getInstance builds a proxy with a new engine. The lock is
 * taken only while the engine is created or destroyed.
 */
package app.p2pchat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.meelivevideo.p2pchat.engine.P2PEngine;

import java.util.concurrent.locks.ReentrantLock;

public class P2PEngineProxy implements P2PEngine {

    /**
     * Null before the first getInstance call, and null again after destroy.
     */
    private static P2PEngineProxy instance;
    
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Set to null by destroy; a caller still holding this proxy afterwards gets no-op behaviour
     * from every method.
     */
    private P2PEngine engine;

    private P2PEngineProxy() {
        lock.lock();
        engine = Factory.create();
        lock.unlock();
    }

    /**
     * Creates the proxy, and with it a new engine, on first use or on the first use after destroy.
     */
    public static P2PEngineProxy getInstance() {
        if (instance == null) {
            instance = new P2PEngineProxy();
        }
        return instance;
    }

    @Override
    public void destroy() {
        // Calling destroy a second time only clears instance again, because engine is already
        // null.
        lock.lock();
        if(engine != null){
            engine.destroy();
            engine = null;
        }
        instance = null;
        lock.unlock();
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        if(null == engine){
            return;
        }
        engine.enableLocalVideo(enable);
    }

    @Override
    public void init(Context context, boolean videoMode) {
        if(null == engine){
            return;
        }
        engine.init(context,videoMode);
    }

    /**
     * Without an engine this reports false, which callers cannot tell apart from the engine itself
     * reporting false. The same holds for the other boolean queries.
     */
    @Override
    public boolean isLocalAudioMuted() {
        if(null == engine){
            return false;
        }
        return engine.isLocalAudioMuted();
    }

    @Override
    public boolean isRemoteAudioMuted() {
        if(null == engine){
            return false;
        }
        return engine.isRemoteAudioMuted();
    }

    @Override
    public boolean isRemoteVideoMuted() {
        if(null == engine){
            return false;
        }
        return engine.isRemoteVideoMuted();
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        if(null == engine){
            return false;
        }
        return engine.isSpeakerphoneEnabled();
    }

    /**
     * All three values are passed through unchanged.
     */
    @Override
    public void join(String channelName, String authToken, int channelToken) {
        if(null == engine){
            return;
        }
        engine.join(channelName, authToken, channelToken);
    }

    @Override
    public void leave() {
        if(null == engine){
            return;
        }
        engine.leave();
    }

    /**
     * Returns the engine's result, or false when there is no engine, the same as the other mute
     * and speakerphone setters.
     */
    @Override
    public boolean muteLocalAudio(boolean mute) {
        if(null == engine){
            return false;
        }
        return engine.muteLocalAudio(mute);
    }

    @Override
    public boolean muteRemoteAudio(boolean mute) {
        if(null == engine){
            return false;
        }
        return engine.muteRemoteAudio(mute);
    }

    @Override
    public boolean muteRemoteVideo(boolean mute) {
        if(null == engine){
            return false;
        }
        return engine.muteRemoteVideo(mute);
    }

    @Override
    public void renewToken(String channelToken) {
        if(null == engine){
            return;
        }
        engine.renewToken(channelToken);
    }

    @Override
    public boolean setEnableSpeakerphone(boolean start) {
        if(null == engine){
            return false;
        }
        return engine.setEnableSpeakerphone(start);
    }

    /**
     * The coordinates and size reach the engine as given, with no scaling here.
     */
    @Override
    public void setLocalColor(float x, float y, float size) {
        if(null == engine){
            return;
        }
        engine.setLocalColor(x,y,size);
    }

    @Override
    public void setOnAudioRouteChangeListener(OnAudioRouteChangeListener listener) {
        if(null == engine){
            return;
        }
        engine.setOnAudioRouteChangeListener(listener);
    }

    @Override
    public void setOnUserOfflineListener(OnUserOfflineListener listener) {
        if(null == engine){
            return;
        }
        engine.setOnUserOfflineListener(listener);
    }

    @Override
    public void setRemoteColor(float x, float y, float size) {
        if(null == engine){
            return;
        }
        engine.setRemoteColor(x,y,size);
    }

    /**
     * Empty whatever the engine state: the listener is never handed to the engine.
     */
    @Override
    @Deprecated
    public void setOnRequestTokenListener(OnRequestTokenListener listener) {

    }

    @Override
    public void setSurfaceDecor(ViewGroup viewGroup) {
        if(null == engine){
            return;
        }
        engine.setSurfaceDecor(viewGroup);
    }

    /**
     * The local and remote surface parameters are forwarded together in one call.
     */
    @Override
    public void setSurfaceLayoutParams(SurfaceParams<FrameLayout.LayoutParams> local, SurfaceParams<FrameLayout.LayoutParams> remote) {
        if(null == engine){
            return;
        }
        engine.setSurfaceLayoutParams(local,remote);
    }

    @Override
    public void switchCamera() {
        if(null == engine){
            return;
        }
        engine.switchCamera();
    }

    @Override
    public void switchSurface() {
        if(null == engine){
            return;
        }
        engine.switchSurface();
    }

    @Override
    public void videoMode(boolean mode) {
        if(null == engine){
            return;
        }
        engine.videoMode(mode);
    }
}

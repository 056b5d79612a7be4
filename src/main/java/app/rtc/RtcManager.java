/*
 * Process-wide holder of one Agora wrapper, one Zego engine and a current-engine reference. The
 * getters create each engine lazily on first use. The destroy methods call destroy on an engine
 * but keep the reference, and only reset clears all three fields.
 */
package app.rtc;

import chat.meme.videosdk.rtc.AgoraRtcEngineWrapper;
import chat.meme.videosdk.rtc.IRtc;
import chat.meme.videosdk.rtc.ZegoRtcEngine;

import im.zego.zegoexpress.entity.ZegoVideoConfig;

import io.agora.base.VideoFrame;
import io.agora.rtc2.live.LiveTranscoding;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

/**
 * 持有 Agora 与 Zego 引擎实例及当前引擎的单例
 */
public class RtcManager {
    private AgoraRtcEngineWrapper videoEngine;
    private ZegoRtcEngine audioEngine;
    private IRtc currentEngine;

    public void reset() {
        // Destroys both engines before nulling them, so the next getter builds a fresh instance.
        // currentEngine is only cleared and gets no destroy call of its own.
        destroyAudioEngine();
        destroyVideoEngine();
        currentEngine = null;
        videoEngine = null;
        audioEngine = null;
    }

    public IRtc<LiveTranscoding, VideoCanvas, VideoFrame, VideoEncoderConfiguration> getVideoEngine() {
        if (videoEngine == null) {
            videoEngine = new AgoraRtcEngineWrapper();
        }
        return videoEngine;
    }

    public IRtc<Object, ZegoTaggedCanvas, Object, ZegoVideoConfig> getAudioEngine() {
        if (audioEngine == null) {
            audioEngine = new ZegoRtcEngine();
        }
        return audioEngine;
    }

    private void destroyEngine(IRtc engine) {
        if (engine != null) engine.destroy();
    }

    public static RtcManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 销毁 Agora 引擎
     */
    public void destroyAudioEngine() {
        // Destroys the Agora wrapper held in videoEngine. The field stays set, so getVideoEngine
        // returns that same destroyed instance until reset runs.
        destroyEngine(videoEngine);
    }

    /**
     * 销毁 Zego 引擎
     */
    public void destroyVideoEngine() {
        // Destroys the Zego engine held in audioEngine and likewise leaves the field set.
        destroyEngine(audioEngine);
    }

    public void setCurrentEngine(IRtc engine) {
        this.currentEngine = engine;
    }

    public IRtc getCurrentEngine() {
        return currentEngine;
    }

    /**
     * The holder class initializes INSTANCE when it is first accessed, which the JVM does under
     * its class-initialization lock.
     */
    public static class InstanceHolder {
        public static RtcManager INSTANCE = new RtcManager();
    }
}

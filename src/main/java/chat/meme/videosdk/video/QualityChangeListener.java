/*
 * Declares callbacks for changed video bitrate or frame rate, and their reset.
 */
package chat.meme.videosdk.video;

/**
 * 当前视频帧率、码率较上一次变化
 */
public interface QualityChangeListener {
    void onBitrateOrFpsChanged(int videoRate, int frameRate, int finalVideoRate);
    void onResetBitrateOrFps();
}

/*
 * Contract for a live-stream player: start, stop, volume, display target, and video size,
 * aspect-ratio or download-speed queries, with listener registration inherited. It offers no
 * seeking, pausing or position queries.
 */
package chat.meme.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IMeLivePlayer extends IMeMediaPlayer{

    int getAudioSessionId();
    int getDownloadSpeed();
    int getVideoHeight();
    int getVideoSarDen();
    int getVideoSarNum();
    int getVideoWidth();
    boolean isPlaying();
    boolean play();
    boolean setDisplayView(Surface surface);
    boolean setDisplayView(SurfaceHolder surfaceHolder);
    boolean setVolume(float gain);
    boolean stop();
}

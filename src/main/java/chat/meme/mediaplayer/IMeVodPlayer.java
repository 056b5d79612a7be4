/*
 * Contract for an on-demand player that extends the base listener registration. It adds queries
 * for state, position and duration, plus pause, seek, start from a position, speed, looping,
 * volume, display target and an explicit prepare step before play.
 */
package chat.meme.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface  IMeVodPlayer extends IMeMediaPlayer {
    int getAudioSessionId();
    long getCurrentPosition();
    long getDuration();
    int getDownloadSpeed();
    int getPlayerState();
    int getVideoHeight();
    int getVideoSarDen();
    int getVideoSarNum();
    int getVideoWidth();
    boolean isPlaying();
    boolean play();
    boolean pause();
    boolean playByPosition(long time);
    boolean seek(long time);
    boolean setPlaySpeed(float speed);
    boolean setLooping(boolean looping);
    boolean setVolume(float gain);
    boolean setDisplayView(Surface surface);
    boolean setDisplayView(SurfaceHolder surfaceHolder);
    boolean stop();
    boolean prepare();
}

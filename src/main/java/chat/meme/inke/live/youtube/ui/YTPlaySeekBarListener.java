/*
 * Callback with a single seekTo method taking a float time.
 */
package chat.meme.inke.live.youtube.ui;

public interface YTPlaySeekBarListener {
    public void seekTo(float time);
}

/*
 * Adds push bitrate, frame rate and quality settings to the open flag and end time that
 * StreamOption holds.
 */
package chat.meme.inke.live.stream;

import androidx.annotation.Keep;

@Keep
public class BitrateOption  extends StreamOption{
    public int push_bitrate;
    public int push_fps;
    public int push_quality;
}

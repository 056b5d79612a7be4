/*
 * Holds one buff window; end is read as seconds, and superBuffer selects the x5 variant.
 */
package chat.meme.inke.live.operate.buff_time;

import androidx.annotation.Keep;

@Keep
public class BuffTimeInfo {
    public int currentTime;
    public int start;
    public int end;
    public int duration;
    public boolean superBuffer;
}

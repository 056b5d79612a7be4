/*
 * Holds an open flag and an end time, shared by subclasses such as BitrateOption.
 */
package chat.meme.inke.live.stream;

import androidx.annotation.Keep;

@Keep
public class StreamOption {
    boolean open;
    long endTime;
}

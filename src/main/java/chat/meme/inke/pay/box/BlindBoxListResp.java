/*
 * Holds the box end time in seconds, the remaining grabs and the pay URL.
 */
package chat.meme.inke.pay.box;

import androidx.annotation.Keep;

@Keep
public class BlindBoxListResp {
    public long endTime;
    public int grabCount;
    public String schema;
}

/*
 * Progress toward a target; seqId orders the updates and award triggers the gift animation.
 */
package chat.meme.inke.live.operate.coin_divide;

import androidx.annotation.Keep;

@Keep
public class TarotProgressData {
    public long current;
    public long target;
    public boolean award;
    public long seqId;
}

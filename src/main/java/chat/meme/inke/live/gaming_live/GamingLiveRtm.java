/*
 * Room message counters for the caster overlay; a null field means it was not sent.
 */
package chat.meme.inke.live.gaming_live;

import androidx.annotation.Keep;

@Keep
public class GamingLiveRtm {
    public Integer viewerCount;
    public Long diamondCount;
    public Integer newFansCount;
}

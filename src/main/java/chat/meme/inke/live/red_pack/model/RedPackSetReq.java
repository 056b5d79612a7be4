/*
 * Request to send red packs in a room: anchor, stream, amount, count and type, all set once
 * through the constructor.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class RedPackSetReq {

    public long anchorId;

    public long streamId;

    public int amount;

    public int count;

    public int type;

    public RedPackSetReq(long anchorId, long streamId, int amount, int count, int type) {
        this.anchorId = anchorId;
        this.streamId = streamId;
        this.amount = amount;
        this.count = count;
        this.type = type;
    }
}

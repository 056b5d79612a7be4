/*
 * Grab request for one red pack batch in a given room; the constructor sets all four fields,
 * including the isCheck flag.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

// 多端红包参数
@Keep
public class RedPackGrabReq {

    public String batchId;

    public long anchorId;

    public long streamId;

    public int isCheck;

    public RedPackGrabReq(String batchId, long anchorId, long streamId, int isCheck){
        this.batchId = batchId;
        this.anchorId = anchorId;
        this.streamId = streamId;
        this.isCheck = isCheck;
    }
}

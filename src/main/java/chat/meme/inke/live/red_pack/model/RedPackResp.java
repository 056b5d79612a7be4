/*
 * Response that carries nothing but a sequence id, seqId.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

@Keep
public class RedPackResp {

    public int seqId;
}

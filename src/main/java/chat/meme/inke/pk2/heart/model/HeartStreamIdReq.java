/*
 * Request parameters that carry a single stream id, set through the only constructor.
 */
package chat.meme.inke.pk2.heart.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class HeartStreamIdReq extends SecureParams {
    public long streamId;

    public HeartStreamIdReq(long streamId) {
        this.streamId = streamId;
    }
}

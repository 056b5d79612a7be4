/*
 * Request parameters for PK contribution data, carrying performUid, streamId and pkId on top of
 * whatever SecureParams adds.
 */
package chat.meme.inke.pk.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class PkContributionParams extends SecureParams {

    public PkContributionParams(long performUid, long streamId, long pkId) {
        this.performUid = performUid;
        this.streamId = streamId;
        this.pkId = pkId;
    }

    public long performUid;
    public long streamId;
    public long pkId;
}

package chat.meme.inke.pk.reserve;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Body of modifyLevelLimit: the lowest user level allowed in the stream.
 */
public class ModifyLevelLimitReq extends SecureParams {
    public long streamId;
    public int limit;

    public ModifyLevelLimitReq(long streamId, int limit) {
        this.streamId = streamId;
        this.limit = limit;
    }
}

/*
 * Immutable request holding a stream type, an anchor id and the chosen sequence ids. It stores the
 * list reference it is given.
 */
package chat.meme.inke.operate_activity.pre_choose.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DoSelectReq {

    private final int streamType;
    private final long anchorId;
    private final List<Long> seqIdList;

    public DoSelectReq(int streamType, long anchorId, List<Long> seqIdList) {
        this.streamType = streamType;
        this.anchorId = anchorId;
        this.seqIdList = seqIdList;
    }
}

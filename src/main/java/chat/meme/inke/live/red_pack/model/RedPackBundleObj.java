/*
 * Read-only holder for a stream id, an anchor id and a list of red pack extension values; there
 * are no setters, and the list is stored and returned as the same reference passed in.
 */
package chat.meme.inke.live.red_pack.model;

import androidx.annotation.Keep;

import java.util.List;

// 用来保存信息 红包扩展字段
@Keep
public class RedPackBundleObj {
    private long streamId;//streamID
    private long anchorId;
    private List<Double> redPackExt; // 0:弹框  1: 强弹框  2:扣费

    public RedPackBundleObj(long streamId, long anchorId, List<Double> redPackExt) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.redPackExt = redPackExt;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public List<Double> getRedPackExt() {
        return redPackExt;
    }

    public long getStreamId() {
        return streamId;
    }
}

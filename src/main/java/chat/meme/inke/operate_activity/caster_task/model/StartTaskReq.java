/*
 * Carries a region, a stream id and a list of task ids as plain fields with getters and setters;
 * tids stays null until setTids is called.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class StartTaskReq {
    private String                region;
    private long                  streamId;
    private List<Integer>         tids;

    public String getRegion() {
        return region;
    }

    public long getStreamId() {
        return streamId;
    }

    public List<Integer> getTids() { return tids; }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setTids(List<Integer> tids) { this.tids = tids; }
}

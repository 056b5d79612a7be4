/*
 * Extends the action-and-payload envelope with a live id and an activity id, both mutable longs
 * that stay zero until set.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Keep;

@Keep
public class BaseLiveRtm<T> extends BaseRtm<T> {

    private long liveId;
    private long activityId;

    public long getActivityId() {
        return activityId;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

}

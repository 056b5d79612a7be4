/*
 * Generic real-time message that adds an activity id to BaseRtm, typed by the task payload class
 * it carries.
 */
package chat.meme.inke.operate_activity.caster_task.model.rtm;

import androidx.annotation.Keep;

import chat.meme.inke.rtm.BaseRtm;

/**
 * 所有任务消息的 RTM
 */
@Keep
public class BaseTaskRtm<T extends BaseRtm.BaseRtmActData> extends BaseRtm<T> {

    private int activityId;

    public int getActivityId() {
        return activityId;
    }
}

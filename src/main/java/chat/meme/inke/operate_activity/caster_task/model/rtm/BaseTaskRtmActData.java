/*
 * Payload fields shared by task messages: a batch id, and a message type that is read from rType
 * through getMsgType.
 */
package chat.meme.inke.operate_activity.caster_task.model.rtm;

import androidx.annotation.Keep;

import chat.meme.inke.rtm.BaseRtm;

/**
 * 新任务板的 RTM 消息格式
 */
@Keep
public class BaseTaskRtmActData extends BaseRtm.BaseRtmActData {

    private int    rType;
    private String batchId;

    public String getBatchId() {
        return batchId;
    }

    public int getMsgType() {
        return rType;
    }
}

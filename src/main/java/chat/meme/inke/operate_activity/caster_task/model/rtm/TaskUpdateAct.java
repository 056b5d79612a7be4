/*
 * Payload of a task update message: the task's id, type, score and maximum, gift ids, the sender's
 * uid, nick, portrait and level, and several int flags. Gson's SerializedName maps the JSON key
 * "type" onto taskType, and incrScore is the only field with a setter.
 */
package chat.meme.inke.operate_activity.caster_task.model.rtm;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TaskUpdateAct extends BaseTaskRtmActData{

    private int                    id;
    @SerializedName("type")
    private int                    taskType;
    private int                    score;
    private int                    totalScore;
    private long                   giftId;
    private int                    uid;
    private int                    bagCount;
    private String                 nick;
    private String                 portrait;
    private int                    level;
    private int                    sendMessage;
    private long                   luckGiftId;
    private int                    invisible;
    private int                    incrScore;

    /**
     * Clamps and stores the score in 0..totalScore, as BaseTaskInfo does: a score of 250 with
     * totalScore 200 returns 200.
     */
    public int getScore() {
        if (score < 0) {
            score = 0;
        } else if (score > totalScore) {
            score = totalScore;
        }
        return score;
    }

    /**
     * True only when sendMessage is exactly 1; 0 or any other value gives false.
     */
    public boolean enableSendMessage() {
        return sendMessage == 1;
    }

    public int getBagCount() {
        return bagCount;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getId() {
        return id;
    }

    public int getIncrScore() {
        return incrScore;
    }

    public int getInvisible() {
        return invisible;
    }

    public int getLevel() {
        return level;
    }

    public long getLuckGiftId() {
        return luckGiftId;
    }

    public String getNick() {
        return nick;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getUid() {
        return uid;
    }

    public void setIncrScore(int incrScore) {
        this.incrScore = incrScore;
    }
}

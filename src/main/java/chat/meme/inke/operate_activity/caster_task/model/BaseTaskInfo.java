/*
 * Holds one task's type, id, name, current score, maximum score and, for gift tasks, a gift id.
 * getScore is the read path for progress, and it clamps the stored score into 0..totalScore.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

/**
 * 任务信息
 */
@Keep
public class BaseTaskInfo {

    private int             type;   // 任务类型
    private int             score;  // 任务完成度，进度条
    private int             id;
    private int             totalScore; // 任务最大值
    /**
     * Stays 0 unless it is set. The running-task card looks up a gift only for type 3 with an id
     * above 0.
     */
    private long            giftId = 0; // 礼物 ID （任务类型为礼物类时表示礼物）
    private String          name;

    /**
     * 获取当前的分数在合法范围内
     */
    public int getScore() {
        // The clamped value is written back to the field: a score of 120 with totalScore 100
        // returns 100 and stores 100.
        if (score < 0) {
            score = 0;
        } else if (score > totalScore) {
            score = totalScore;
        }
        return score;
    }

    public long getGiftId() {
        return giftId;
    }

    /**
     * 任务 ID
     */
    public int getId() {
        return id;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) { this.name = name; }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTotalScore(int totalScore) { this.totalScore = totalScore; }

    public void setType(int type) { this.type = type; }
}

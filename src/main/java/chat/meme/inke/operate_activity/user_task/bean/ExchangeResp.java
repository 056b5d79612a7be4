/*
 * Mutable holder for two int values, score and totalCount, with plain accessors; @Keep keeps the
 * class and its field names through code shrinking.
 */
package chat.meme.inke.operate_activity.user_task.bean;

import androidx.annotation.Keep;

@Keep
public class ExchangeResp {

    private int score;
    private int totalCount;


    public int getScore() {
        return this.score;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}

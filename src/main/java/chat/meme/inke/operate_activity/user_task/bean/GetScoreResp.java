/*
 * Holds a single boolean flag with a getter and a setter; @Keep stops code shrinking from removing
 * or renaming it.
 */
package chat.meme.inke.operate_activity.user_task.bean;

import androidx.annotation.Keep;

@Keep
public class GetScoreResp {

    private boolean getScoreFlag;

    public boolean isGetScoreFlag() {
        return this.getScoreFlag;
    }

    public void setGetScoreFlag(boolean getScoreFlag) {
        this.getScoreFlag = getScoreFlag;
    }
}

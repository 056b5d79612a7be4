/*
 * Holds award fields as public values; isHasAward is true only when awardRes equals exactly 1, and
 * every other value counts as no award.
 */
package chat.meme.inke.operate_activity.user_task.bean;

import androidx.annotation.Keep;

@Keep
public class UserTaskRedBagResp {
    public int awardId;
    public int awardRes;
    public int awardType;
    public int awardCount;
    public String awardName;
    public String awardPic;

    public boolean isHasAward() {
        return awardRes == 1;
    }
}

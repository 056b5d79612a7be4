/*
 * One grid cell's data: its position, the amount it awards, and visible, where 0 hides the amount.
 */
package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

@Keep
public class AwardOptions {
    /**
     * 奖励位置信息
     */
    public int position;
    /**
     * 奖励的虚拟币 金额
     */
    public int awardBBCount;
    /**
     * 0 不可见，其他可见
     */
    public int visible;


}

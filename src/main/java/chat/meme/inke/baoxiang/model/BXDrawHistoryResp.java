/*
 * One past draw: the total won, the cost base, the cost multiplier and the draw time ctime.
 */
package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

@Keep
public class BXDrawHistoryResp {

    /**
     * 获得的虚拟币奖励的总数
     */
    public int sumAwardCount;

    /**
     * 花费的虚拟币基准
     */
    public int costBase;

    /**
     * 抽奖次数倍率
     */
    public int costTimes;

    /**
     * 抽奖时间
     */
    public long ctime;


}

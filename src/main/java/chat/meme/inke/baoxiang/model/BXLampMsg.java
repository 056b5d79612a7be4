package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

/**
 * 跑马灯
 */
@Keep
public class BXLampMsg {
    //红利宝箱标记
    public int isIinvisible;

    //用户id
    public long uid;

    //抽奖时间
    public long ctime;

    //获奖虚拟币
    public long sumAwardCount;

    //抽奖次数倍率
    public int costTimes;

    //昵称
    public String nick;
}

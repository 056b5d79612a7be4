/*
 * Box status from the server: the cost list and cost base, the user's currency, the AwardOptions
 * cell list, an order id and the marquee messages.
 */
package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 宝箱状态表
 */
@Keep
public class BXStatusResp {

    /**
     * 币价信息
     */
    public List<Integer> costTimes;

    public int costBase;   //花费的虚拟币基数

    public int vcurrency;  //用户虚拟币,倍率虚拟币

    public List<AwardOptions> awardOptions;  //奖励物品可选项,可选项的VB值

    public String orderId;

    public List<BXLampMsg> lampMsgList;//跑马灯

}

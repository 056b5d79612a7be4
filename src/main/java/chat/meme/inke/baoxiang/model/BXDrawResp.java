/*
 * Result of a single draw as the server returns it: business code, order id, maximum and summed
 * award counts, and the final result list awardInfo. toString prints every field.
 */
package chat.meme.inke.baoxiang.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BXDrawResp {


    public long businessCode;

    public String orderId;

    public int maxAwardCount;

    /**
     * 获奖的虚拟币价值
     */
    public int sumAwardCount;

    /**
     * 最终的结果
     */
    public List<Integer> awardInfo;

    @Override
    public String toString() {
        return "BXDrawResp{" +
                "businessCode=" + businessCode +
                ", orderId='" + orderId + '\'' +
                ", maxAwardCount=" + maxAwardCount +
                ", sumAwardCount=" + sumAwardCount +
                ", awardInfo=" + awardInfo +
                '}';
    }
}

package chat.meme.inke.pk.model;

import androidx.annotation.Keep;

/**
 * pk成就道具
 *
 */

@Keep
public class PkBasePropModel {
    /**
     * Each own-side count has an opponent counterpart; keep the two sides paired when adding
     * fields. This class is shared by PKPropCardRtm and GetPKInfoResp.
     */
    public int swordNum; // 剑数量
    public int oppSwordNum; // 敌方剑数量
    public int shieldNum; // 防御盾数量
    public int oppShieldNum;// 敌方防御盾数量

    public int shieldProgressNum; // 防御盾进度
    public int oppShieldProgressNum; // 敌方防御盾进度

    public int unitScore;  // 单剑抢分
}

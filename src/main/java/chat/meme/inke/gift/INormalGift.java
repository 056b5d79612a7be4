/*
 * Basic gift contract covering type flags, pricing and currency, description, preview and fragment
 * images, and limits such as noble level, level limit and bag expiry. Most members are getters.
 * Count, big-gift status and the deprecated combo and batch fields can also be set. Deprecated
 * members are still abstract, so every implementation must provide them.
 */
package chat.meme.inke.gift;

import android.graphics.drawable.Drawable;

import chat.meme.inke.gift.db.GiftDesc;

public interface INormalGift {

    /**
     * The only count setter declared here. The matching getter, getCount, is declared in
     * IGiftItem.
     */
    void setCount(int count);


    boolean isBigGift();

    void setBigGift(boolean isBigGift);

    boolean isCombo();

    @Deprecated
    boolean isAutoSend();

    boolean isOnscreen();

    boolean isNoble();

    boolean isNormalGift();

    boolean isRandomGift();

    boolean isBagGift();

    int getFreeGiftCount();

    int getFreeDayNum();

    int getNobleLevel();

    boolean isNewRedPack();

    /**
     * 新红包
     *
     * @return boolean
     */
    boolean isRedEnvelope();

    long getVersion();

    int getBagGiftEndDay();

    @Deprecated
    long getComboId();

    @Deprecated
    void setComboId(long comboId);

    /**
     * Gift批次信息
     *
     * @return 当前礼物所处的批数
     */
    @Deprecated
    int getBatchNumber();

    @Deprecated
    void setBatchNumber(int batchNumber);

    boolean isFrag();

    boolean isTextGift();

    String getCurrency();


    @Deprecated
    Drawable getMsgDrawable();

    /**
     * Size-taking form that replaces the deprecated no-argument getMsgDrawable.
     */
    Drawable getMsgDrawable(int size);


    GiftDesc getDesc();

    long getPrice();

    /**
     * 【礼物相关】判断礼物是否免费
     *
     * @return true -- 免费，false -- 付费
     */
    boolean isFreeGift();

    String getFreeItemLimitTime();

    String getTitle();

    String getShowPreviewUrl();

    String getFragmentImg(); //碎片礼物原图

    long getBagGiftId();

    long getLevelLimit();

    boolean isLuckyGift();

    @Deprecated
    boolean showGlobalTips();

    boolean isBannerGift();

    boolean isHotGift();

    boolean isBatch();

    String getBannerUrl();

    String getBadgeColor();
}

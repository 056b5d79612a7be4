/*
 * JSON extension of a gift-guide page; the user's balance picks which picture and gift pair
 * applies.
 */
package chat.meme.inke.live.pager_dialog;

import androidx.annotation.Keep;

/**
 * 礼物引导弹窗的拓展字段类型
 */
@Keep
public class DialogExtension$GiftGuideExtension implements DialogExtension$Actual {
    public String halfCoinPic;
    public long halfCoinGiftId;
    public String oneCoinPic;
    public long oneCoinGiftId;
}

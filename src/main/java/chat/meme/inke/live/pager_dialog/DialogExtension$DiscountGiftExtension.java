/*
 * JSON extension of a discount-gift page; it names the gift to send.
 */
package chat.meme.inke.live.pager_dialog;

import androidx.annotation.Keep;

/**
 * 折扣礼物弹窗的拓展字段类型
 */
@Keep
public class DialogExtension$DiscountGiftExtension implements DialogExtension$Actual {
    public long giftId;
}

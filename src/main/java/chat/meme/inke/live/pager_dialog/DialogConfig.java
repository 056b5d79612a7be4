/*
 * Configuration for the paged operations dialog: a list of pages, each with one of the four codes
 * below, a target link, a picture URL and a JSON extension string that is parsed according to the
 * code.
 */
package chat.meme.inke.live.pager_dialog;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 运营弹窗类型，目前有：新用户签到弹窗，首充弹窗，礼物引导弹窗，折扣礼物弹窗
 */
@Keep
public class DialogConfig {

    public static final String CODE_SIGN_NEW_USER = "SignNewUser";
    public static final String CODE_FIRST_RECHARGE_NEW = "FirstRechargeNew";
    public static final String CODE_GIFT_GUIDE = "GiftGuide";
    public static final String CODE_DISCOUNT_GIFT = "DiscountGift";

    public int watchTimePop;
    public List<DialogData> list;

    @Keep
    public static class DialogData {
        public String code;
        public String target;
        public String pic;
        public String extension;
    }
}

package discount;

/**
 * The discount gift offer (rest/api/activity/discountGift/info): which gift is discounted, its
 * price before the discount, how many milliseconds the offer has left and whether it is on.
 */
public class DiscountGiftInfo {
    public long giftId;
    public long oldValue;
    public long leftTime;
    public boolean enable;
}

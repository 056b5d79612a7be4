package app.discount;

import discount.DiscountGiftInfo;

/**
 * The discount offer as the gift panel shows it.
 */
public class DiscountInfo extends DiscountGiftInfo {
}

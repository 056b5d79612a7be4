/*
 * Static fallbacks for INormalGift. No method reads its gift argument, so a null gift is accepted
 * everywhere. Getters return fixed values: 0 or 0L for numbers, "" for strings, false for flags,
 * and null only for the description and drawables. Setters do nothing.
 */
package api;

import android.graphics.drawable.Drawable;

import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.GiftDesc;

/**
 * INormalGift 的默认返回值
 */
public final class NormalGiftUtils {

    /**
     * Returns 0L for every gift, so any lookup keyed by this id sees all gifts as the same one.
     */
    public static long getGiftId(INormalGift gift) {
        return 0L;
    }

    public static String getName(INormalGift gift) {
        return "";
    }

    public static String getTitle(INormalGift gift) {
        return "";
    }

    public static int getPrice(INormalGift gift) {
        return 0;
    }

    @Deprecated
    public static void setSortIndex(INormalGift gift, int sortIndex) {
    }

    public static int getVersion(INormalGift gift) {
        return 0;
    }

    public static String getResourceUrl(INormalGift gift) {
        return "";
    }

    /**
     * getUpdateTime, getAddTime and getExpireTime all give 0L, the epoch, so a comparison against
     * the current time always places them in the past.
     */
    public static long getUpdateTime(INormalGift gift) {
        return 0L;
    }

    /**
     * getDesc, getPreviewDrawable and getDrawable are the only methods here that return null.
     * Callers must null-check these three, while every string getter returns "".
     */
    public static GiftDesc getDesc(INormalGift gift) {
        return null;
    }

    public static String getTag(INormalGift gift) {
        return "";
    }

    public static int getRank(INormalGift gift) {
        return 0;
    }

    public static String getCategory(INormalGift gift) {
        return "";
    }

    @Deprecated
    public static Drawable getPreviewDrawable(INormalGift gift) {
        return null;
    }

    public static Drawable getDrawable(INormalGift gift, int type) {
        return null;
    }

    public static int getLevel(INormalGift gift) {
        return 0;
    }

    @Deprecated
    public static int getCoinType(INormalGift gift) {
        return 0;
    }

    public static String getIconUrl(INormalGift gift) {
        return "";
    }

    @Deprecated
    public static long getExpireTime(INormalGift gift) {
        return 0L;
    }

    public static long getSize(INormalGift gift) {
        return 0L;
    }

    public static long getAddTime(INormalGift gift) {
        return 0L;
    }

    public static String getCode(INormalGift gift) {
        return "";
    }

    @Deprecated
    public static boolean isDeprecatedFlag(INormalGift gift) {
        return false;
    }

    public static boolean isCombo(INormalGift gift) {
        return false;
    }

    @Deprecated
    public static void setExpireTime(INormalGift gift, long expireTime) {
    }

    public static boolean isEditable(INormalGift gift) {
        return false;
    }

    /**
     * Setting has no effect, so a following getter still returns its fixed value. For example,
     * setCount(gift, 5) changes nothing that any method here reports.
     */
    public static void setCount(INormalGift gift, int count) {
    }

    public static boolean isVisible(INormalGift gift) {
        return false;
    }

    public static boolean isSendable(INormalGift gift) {
        return false;
    }

    public static boolean isFree(INormalGift gift) {
        return false;
    }

    @Deprecated
    public static boolean isOwned(INormalGift gift) {
        return false;
    }

    public static boolean isHot(INormalGift gift) {
        return false;
    }

    public static boolean isTrial(INormalGift gift) {
        return false;
    }

    public static boolean isVip(INormalGift gift) {
        return false;
    }

    public static boolean isAnimated(INormalGift gift) {
        return false;
    }

    public static boolean isSelected(INormalGift gift) {
        return false;
    }

    public static boolean isLimitedTime(INormalGift gift) {
        return false;
    }

    public static boolean isPinned(INormalGift gift) {
        return false;
    }

    /**
     * setPinned(gift, true) followed by isPinned(gift) still gives false.
     */
    public static void setPinned(INormalGift gift, boolean pinned) {
    }

    public static boolean isRecommended(INormalGift gift) {
        return false;
    }

    public static boolean isLuxury(INormalGift gift) {
        return false;
    }

    /**
     * isEnabled, isVisible and isSendable all return false, so code gated on them treats every
     * gift as unavailable.
     */
    public static boolean isEnabled(INormalGift gift) {
        return false;
    }

    public static boolean isDownloaded(INormalGift gift) {
        return false;
    }

    public static boolean showGlobalTips(INormalGift gift) {
        return false;
    }

    public static String getShowPreviewUrl(INormalGift gift) {
        return "";
    }

    public static String getBadgeColor(INormalGift gift) {
        return "";
    }

    public static String getFreeItemLimitTime(INormalGift gift) {
        return "";
    }

    public static String getBannerUrl(INormalGift gift) {
        return "";
    }

    public static boolean isTextGift(INormalGift gift) {
        return false;
    }
}

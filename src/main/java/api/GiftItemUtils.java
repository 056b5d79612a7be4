/*
 * Static fallbacks for IGiftItem. Only getCode and getLevel read the item, by calling its own
 * getCode and getLevel. Every other getter ignores its argument and returns a fixed value, and
 * every setter does nothing. The fixed results are null for the display name, banner, URLs,
 * download info, animation frames and preview images, and "" for the subtitle and file URL. Flags
 * give false, and numbers give 0 except the local version, which gives -1. The remaining strings
 * are "original" for resolution, "normal" for display type, and "center" for position and
 * alignment.
 */
package api;

import android.util.SparseArray;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.db.GiftDownload;

import java.util.ArrayList;

/**
 * IGiftItem 的默认返回值
 */
public final class GiftItemUtils {

    public static String getDisplayName(IGiftItem giftItem) {
        return null;
    }

    public static GiftBanner getBanner(IGiftItem giftItem) {
        return null;
    }

    public static String getSubtitle(IGiftItem giftItem) {
        return "";
    }

    @Deprecated
    public static void setPreloaded(IGiftItem giftItem, boolean preloaded) {
    }

    public static int getCoinType(IGiftItem giftItem) {
        return 0;
    }

    public static boolean isLimited(IGiftItem giftItem) {
        return false;
    }

    public static int getLocalVersion(IGiftItem giftItem) {
        // -1 rather than 0, so this compares lower than any non-negative version number.
        return -1;
    }

    public static boolean isEnabled(IGiftItem giftItem) {
        return false;
    }

    public static void setFavorite(IGiftItem giftItem, boolean preloaded) {
    }

    public static String getIconUrl(IGiftItem giftItem) {
        return null;
    }

    public static GiftDownload getDownloadInfo(IGiftItem giftItem) {
        return null;
    }

    public static String getCode(IGiftItem giftItem) {
        // This method and getLevel are the only ones that dereference the item, so a null giftItem
        // throws NullPointerException here but not in the other methods.
        return giftItem.getCode();
    }

    public static SparseArray getAnimationFrames(IGiftItem giftItem) {
        return null;
    }

    public static String getBigIconUrl(IGiftItem giftItem) {
        return null;
    }

    public static boolean isSpecial(IGiftItem giftItem) {
        return false;
    }

    public static boolean isNew(IGiftItem giftItem) {
        return false;
    }

    public static boolean isHidden(IGiftItem giftItem) {
        return false;
    }

    public static String getVideoUrl(IGiftItem giftItem) {
        return null;
    }

    public static int getStatus(IGiftItem giftItem) {
        return 0;
    }

    public static String getResolution(IGiftItem giftItem) {
        return "original";
    }

    public static String getSourceUrl(IGiftItem giftItem) {
        return null;
    }

    @Deprecated
    public static String getFileUrl(IGiftItem giftItem, int fileType) {
        return "";
    }

    public static int getLevel(IGiftItem giftItem) {
        return giftItem.getLevel();
    }

    public static String getDisplayType(IGiftItem giftItem) {
        return "normal";
    }

    public static int getPrice(IGiftItem giftItem) {
        return 0;
    }

    public static int getSortOrder(IGiftItem giftItem) {
        return 0;
    }

    public static boolean isLocked(IGiftItem giftItem) {
        return false;
    }

    public static void setShowAlways(IGiftItem giftItem, boolean visible) {
    }

    public static String getPosition(IGiftItem giftItem) {
        return "center";
    }

    public static String getAlignment(IGiftItem giftItem) {
        return "center";
    }

    public static ArrayList getPreviewImages(IGiftItem giftItem) {
        return null;
    }

    public static void setShowInPanel(IGiftItem giftItem, boolean show) {
    }
}

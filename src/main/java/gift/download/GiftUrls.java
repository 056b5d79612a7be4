/*
 * Derives local file paths for a gift's downloaded assets from their remote source URLs. Each path
 * joins a base directory, a prefix of gift id and version (plus a level number for level gifts), a
 * fixed asset name and the extension taken from the source URL. Most assets go under the pool's
 * cache directory, where GiftCacheCleaner deletes old versions; screen assets go under the data
 * directory instead. Level-aware getters use the level's own source URL and prefix when the level
 * exists, and otherwise fall back to the gift-wide values.
 */
package gift.download;

import android.text.TextUtils;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.db.GiftLevel;

import gift.GiftPoolManager;

public class GiftUrls {
    static String buildUrl(String source, String prefix, String name) {
        String extension;
        if (TextUtils.isEmpty(source) || !(source.startsWith("http") || source.startsWith("https"))) {
            return "";
        }
        String[] split = source.split("\\.");
        if (split.length > 0) {
            extension = split[split.length - 1];
        } else {
            extension = null;
        }
        return GiftPoolManager.getInstance().getCacheDirectory() + prefix + name + "." + (extension == null ? "unknown" : extension);
    }

    /**
     * Follows the same rules as buildUrl but is rooted in the data directory, so screen assets sit
     * outside the cache directory that the cleaner scans.
     */
    static String buildScreenUrl(String source, String prefix, String name) {
        String extension;
        if (TextUtils.isEmpty(source) || !(source.startsWith("http") || source.startsWith("https"))) {
            return "";
        }
        String[] split = source.split("\\.");
        if (split.length > 0) {
            extension = split[split.length - 1];
        } else {
            extension = null;
        }
        return GiftPoolManager.getInstance().getDataDirectory() + prefix + name + "." + (extension == null ? "unknown" : extension);
    }

    static String getGiftPrefix(IGiftItem iGiftItem) {
        return iGiftItem.getId() + "_" + iGiftItem.getVersion() + "_";
    }

    public static String getShowUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getShowUrl(), getGiftPrefix(iGiftItem), "show_pic");
    }

    public static String getPreviewUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getShowPreviewUrl(), getGiftPrefix(iGiftItem), "preview_pic");
    }

    /**
     * Always uses the level-1 prefix, so a level gift with id 12 and version 3 gets
     * "12_3_1_msg_pic" plus the extension, while a non-level gift gets the plain "12_3_" prefix.
     */
    public static String getMsgUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getMsgUrl(), getLevelPrefix(iGiftItem, 1), "msg_pic");
    }

    public static String getLowScreenUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getLowScreenUrl(), getGiftPrefix(iGiftItem), "screen_low_pic");
    }

    public static String getFragmentSmallUrl(GiftItem iGiftItem) {
        return buildUrl(iGiftItem.getFragmentSmallImg(), getGiftPrefix(iGiftItem), "frag_pic2");
    }

    public static String getFragmentUrl(GiftItem iGiftItem) {
        return buildUrl(iGiftItem.getFragmentImg(), getGiftPrefix(iGiftItem), "frag_pic");
    }

    public static String getFaceUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getFaceUrl(), getGiftPrefix(iGiftItem), "face");
    }

    public static String getComboSurpriseUrl(GiftItem iGiftItem) {
        return buildUrl(iGiftItem.getComboSurpriseUrl(), getGiftPrefix(iGiftItem), "custom_combo_pic");
    }

    public static String getAudioEffectUrl(IGiftItem iGiftItem) {
        return buildUrl(iGiftItem.getAudioUrl(), getGiftPrefix(iGiftItem), "audio_effect");
    }

    public static boolean isWebp(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.endsWith(".webp");
    }

    /**
     * Returns null for non-level gifts or when the map has no entry for the level, which sends the
     * level getters to their gift-wide fallback.
     */
    static GiftLevel getLevel(IGiftItem iGiftItem, int levelNumber) {
        if (iGiftItem.isLevelGift()) {
            return iGiftItem.getGiftLevelMap().get(levelNumber);
        }
        return null;
    }

    public static String getShowUrl(IGiftItem iGiftItem, int levelNumber) {
        GiftLevel level = getLevel(iGiftItem, levelNumber);
        if (level != null) {
            return buildUrl(level.getShowUrl(), getLevelPrefix(iGiftItem, levelNumber), "show_pic");
        }
        return buildUrl(iGiftItem.getShowUrl(), getGiftPrefix(iGiftItem), "show_pic");
    }

    public static String getScreenUrl(IGiftItem iGiftItem, int levelNumber) {
        GiftLevel level = getLevel(iGiftItem, levelNumber);
        if (level != null) {
            return buildScreenUrl(level.getScreenUrl(), getLevelPrefix(iGiftItem, levelNumber), "screen_pic");
        }
        return buildScreenUrl(iGiftItem.getScreenUrl(), getGiftPrefix(iGiftItem), "screen_pic");
    }

    public static String getMsgUrl(IGiftItem iGiftItem, int levelNumber) {
        GiftLevel level = getLevel(iGiftItem, levelNumber);
        if (level != null) {
            return buildUrl(level.getMsgUrl(), getLevelPrefix(iGiftItem, levelNumber), "msg_pic");
        }
        return buildUrl(iGiftItem.getMsgUrl(), getGiftPrefix(iGiftItem), "msg_pic");
    }

    public static String getPreviewUrl(IGiftItem iGiftItem, int levelNumber) {
        GiftLevel level = getLevel(iGiftItem, levelNumber);
        if (level != null) {
            return buildUrl(level.getShowPreviewUrl(), getLevelPrefix(iGiftItem, levelNumber), "preview_pic");
        }
        return buildUrl(iGiftItem.getShowPreviewUrl(), getGiftPrefix(iGiftItem), "preview_pic");
    }

    /**
     * Level numbers of zero or below are treated as 1; id 12, version 3 and level 2 give
     * "12_3_2_".
     */
    static String getLevelPrefix(IGiftItem iGiftItem, int levelNumber) {
        if (iGiftItem.isLevelGift()) {
            if (levelNumber <= 0) {
                levelNumber = 1;
            }
            return getGiftPrefix(iGiftItem) + levelNumber + "_";
        }
        return getGiftPrefix(iGiftItem);
    }
}

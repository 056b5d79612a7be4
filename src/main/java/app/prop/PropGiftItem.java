/*
 * Presents a prop as a gift item, so props can be used wherever the gift-item interface is
 * expected. The prop id, show URL and localized title come from the wrapped PropConfig. Count,
 * level, code, prop type and end time are held in this object. Most other interface methods,
 * setters included, pass this item to static helpers in GiftItemUtils or NormalGiftUtils, and the
 * value returned or state changed is decided entirely there. isProp always reports true.
 */
package app.prop;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import api.GiftItemUtils;
import api.NormalGiftUtils;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.prop.PropConfig;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class PropGiftItem implements IGiftItem {

    /**
     * Non-null by the constructor's contract; getTitle, getShowUrl and getId dereference it
     * without checks.
     */
    private final PropConfig config;
    /**
     * level, code and propType are not set by the constructor; until their setters run they hold
     * 0, null and 0.
     */
    private int level;
    private String code;
    private int count;
    private int propType;
    /**
     * Final, so the end time passed at construction cannot change; count, by contrast, stays
     * mutable through setCount.
     */
    private final long endTime;

    public PropGiftItem(int count, long endTime, @NonNull PropConfig config) {
        this.count = count;
        this.endTime = endTime;
        this.config = config;
    }
    @Override
    public boolean showGlobalTips() {
        return NormalGiftUtils.showGlobalTips(this);
    }

    @Override
    public String getTitle() {
        // A null or empty description table yields null without attempting a locale lookup.
        if (config.getDesc() == null || config.getDesc().size() <= 0) {
            return null;
        }

        // Entries are keyed by the current locale tag. For example, with tag "fr" and a table
        // holding only "en" mapped to an object whose title is "Gift", the lookup misses, the
        // fallback below finds "en", and "Gift" is returned.
        Object localeDesc = config.getDesc().get(LocaleHelper.getLocaleTag());

        if (localeDesc == null) {
            // Falls back to the English entry. If that is missing too, localeDesc stays null and the
            // method returns null.
            localeDesc = config.getDesc().get("en");
        }

        // Gson turns untyped JSON objects into LinkedTreeMap, so a nested description object
        // arrives in that form. An entry of any other shape, or a missing one, yields null. The
        // title value is cast directly to String.
        if (localeDesc instanceof LinkedTreeMap) {
            LinkedTreeMap map = (LinkedTreeMap) localeDesc;
            return (String) map.get("title");
        }

        return null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPropType(int propType) {
        this.propType = propType;
    }

    @Override
    public String getNewShowUrl() {
        // From here on, each getter that takes its value from a helper class returns exactly what
        // that helper computes for this item. Nothing in this class converts or checks the result.
        return GiftItemUtils.getVideoUrl(this);
    }

    @Override
    public String getShowUrl() {
        return config.getShowUrl();
    }

    @Override
    public String getShowPreviewUrl() {
        return NormalGiftUtils.getShowPreviewUrl(this);
    }

    @Override
    public long getId() {
        return config.getId();
    }

    @Override
    public String getVerticalDock() {
        return GiftItemUtils.getPosition(this);
    }

    @Override
    public String getHorizontalDock() {
        return GiftItemUtils.getAlignment(this);
    }

    @Override
    public String getScaleBy() {
        return GiftItemUtils.getResolution(this);
    }

    @Override
    public int getDuration() {
        // The duration is whatever GiftItemUtils.getLocalVersion returns for this item; changing
        // that helper changes the duration seen by every caller of this interface.
        return GiftItemUtils.getLocalVersion(this);
    }

    @Override
    public String getAudioUrl() {
        // The audio URL comes from GiftItemUtils.getDisplayName, so it follows that helper's
        // output rather than any field of the config.
        return GiftItemUtils.getDisplayName(this);
    }

    @Override
    public String getBadgeColor() {
        return NormalGiftUtils.getBadgeColor(this);
    }

    @Override
    public String getScreenUrl() {
        return GiftItemUtils.getSourceUrl(this);
    }

    @Override
    public String getLowScreenUrl() {
        return GiftItemUtils.getIconUrl(this);
    }

    @Override
    public String getMsgUrl() {
        return GiftItemUtils.getBigIconUrl(this);
    }

    @Override
    public String getFaceUrl() {
        return GiftItemUtils.getSubtitle(this);
    }

    @Override
    public Drawable getMsgDrawable() {
        return NormalGiftUtils.getPreviewDrawable(this);
    }

    @Override
    public Drawable getMsgDrawable(int useScreenUrl) {
        return NormalGiftUtils.getDrawable(this, useScreenUrl);
    }

    @Override
    public String getSendBatchMessage(int i) {
        return GiftItemUtils.getFileUrl(this, i);
    }

    @Override
    public GiftDownload getDownloadInfo() {
        return GiftItemUtils.getDownloadInfo(this);
    }

    @Override
    public SparseArray getGiftLevelMap() {
        return GiftItemUtils.getAnimationFrames(this);
    }

    @Override
    public int getFreeGiftCount() {
        // The free-gift count and free-day number come from NormalGiftUtils.getRank and getLevel.
        // Neither reads the local count or level fields, so setLevel has no effect on them.
        return NormalGiftUtils.getRank(this);
    }

    @Override
    public int getFreeDayNum() {
        return NormalGiftUtils.getLevel(this);
    }

    @Override
    public String getFreeItemLimitTime() {
        return NormalGiftUtils.getFreeItemLimitTime(this);
    }

    @Override
    public String getType() {
        return GiftItemUtils.getDisplayType(this);
    }

    @Override
    public boolean isSuperLuckyGift() {
        return GiftItemUtils.isHidden(this);
    }

    @Override
    public boolean isCrit() {
        return GiftItemUtils.isSpecial(this);
    }

    @Override
    public boolean isLuckyGift() {
        return NormalGiftUtils.isCombo(this);
    }

    @Override
    public long getPrice() {
        // The price is the long returned by NormalGiftUtils.getGiftId, not a field of the wrapped
        // config.
        return NormalGiftUtils.getGiftId(this);
    }

    @Override
    public long getVersion() {
        return NormalGiftUtils.getAddTime(this);
    }

    @Override
    public int getLevel() {
        // Returns the locally held level set through setLevel, unlike getFreeDayNum, which asks a
        // helper.
        return level;
    }

    @Override
    public long getLevelLimit() {
        return NormalGiftUtils.getSize(this);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean isFaceGift() {
        return GiftItemUtils.isNew(this);
    }

    @Override
    public boolean isBigGift() {
        return NormalGiftUtils.isTrial(this);
    }

    @Override
    public boolean isHotGift() {
        return NormalGiftUtils.isVip(this);
    }

    @Override
    public boolean isFreeGift() {
        return NormalGiftUtils.isHot(this);
    }

    @Override
    public boolean isNewRedPack() {
        return NormalGiftUtils.isDownloaded(this);
    }

    @Override
    public boolean isLevelGift() {
        return GiftItemUtils.isLimited(this);
    }

    @Override
    public boolean isProp() {
        // Constant true is what marks this item as a prop among other gift items.
        return true;
    }

    @Override
    public boolean isRedEnvelope() {
        return NormalGiftUtils.isLuxury(this);
    }

    @Override
    public boolean isBannerGift() {
        return NormalGiftUtils.isEditable(this);
    }

    @Override
    public String getBannerUrl() {
        return NormalGiftUtils.getBannerUrl(this);
    }

    @Override
    public boolean isAutoSend() {
        return NormalGiftUtils.isDeprecatedFlag(this);
    }

    @Override
    public boolean isRandomGift() {
        return NormalGiftUtils.isAnimated(this);
    }

    @Override
    public boolean isNamingRights() {
        return GiftItemUtils.isEnabled(this);
    }

    @Override
    public boolean isReady() {
        return GiftItemUtils.isLocked(this);
    }

    @Override
    public boolean isNormalGift() {
        return NormalGiftUtils.isSelected(this);
    }

    @Override
    public boolean isNoble() {
        return NormalGiftUtils.isFree(this);
    }

    @Override
    public int getNobleLevel() {
        return NormalGiftUtils.getVersion(this);
    }

    @Override
    public String getFragmentImg() {
        return NormalGiftUtils.getCategory(this);
    }

    @Override
    public ArrayList getGroupGifts() {
        return GiftItemUtils.getPreviewImages(this);
    }

    @Override
    public boolean isBagGift() {
        return NormalGiftUtils.isVisible(this);
    }

    @Override
    public int getBagGiftEndDay() {
        // The bag end day is the int returned by NormalGiftUtils.getPrice; the related
        // getBagGiftId uses getUpdateTime.
        return NormalGiftUtils.getPrice(this);
    }

    @Override
    public int getComboSurpriseFrom() {
        return GiftItemUtils.getCoinType(this);
    }

    @Override
    public boolean isFrag() {
        return NormalGiftUtils.isPinned(this);
    }

    @Override
    public boolean isOnscreen() {
        return NormalGiftUtils.isRecommended(this);
    }

    @Override
    public boolean isTextGift() {
        return NormalGiftUtils.isTextGift(this);
    }

    @Override
    public long getBagGiftId() {
        return NormalGiftUtils.getUpdateTime(this);
    }

    @Override
    public boolean isCombo() {
        return NormalGiftUtils.isEnabled(this);
    }

    @Override
    public long getComboId() {
        return NormalGiftUtils.getExpireTime(this);
    }

    @Override
    public boolean isBatch() {
        return NormalGiftUtils.isSendable(this);
    }

    @Override
    public int getBatchNumber() {
        return NormalGiftUtils.getCoinType(this);
    }

    @Override
    public GiftBanner getBanner() {
        return GiftItemUtils.getBanner(this);
    }

    @Override
    public int getComboSurpriseEffect() {
        return GiftItemUtils.getPrice(this);
    }

    @Override
    public int getCount() {
        // Read straight from the field, so setCount changes it at once.
        return this.count;
    }

    @Override
    public GiftDesc getDesc() {
        return NormalGiftUtils.getDesc(this);
    }

    @Override
    public int getPropType() {
        return propType;
    }

    @Override
    public String getCurrency() {
        return NormalGiftUtils.getIconUrl(this);
    }

    /**
     * These setters store nothing in this object; each forwards the value to a helper. Whether the
     * matching getter later reflects the value depends on that helper keeping state for this item.
     */
    @Override
    public void setAutoSend(boolean autoSend) {
        GiftItemUtils.setPreloaded(this, autoSend);
    }

    @Override
    public void setBatchNumber(int num) {
        NormalGiftUtils.setSortIndex(this, num);
    }

    @Override
    public void setBigGift(boolean isBig) {
        NormalGiftUtils.setPinned(this, isBig);
    }

    @Override
    public void setComboId(long id) {
        // The combo id goes to NormalGiftUtils.setExpireTime, the counterpart of getExpireTime,
        // which getComboId reads.
        NormalGiftUtils.setExpireTime(this, id);
    }

    @Override
    public void setCount(int count) {
        // The only setter that writes a local field directly; getCount returns the new value.
        this.count = count;
    }

    @Override
    public void setNamingRights(boolean rights) {
        GiftItemUtils.setShowInPanel(this, rights);
    }

    @Override
    public void setReady(boolean ready) {
        GiftItemUtils.setFavorite(this, ready);
    }
}

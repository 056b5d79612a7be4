/*
 * Gson-mapped concert gift configuration that adapts a unit price, two image URLs, an id and a
 * JSON string of localized names to the IGiftItem interface. Only the title, id, price, small
 * image URL, currency, combo flag and combo id carry data. The remaining methods return fixed
 * null, zero or false values, and the setters apart from setComboId ignore their arguments.
 * getTitle parses the names JSON on first use and caches the map. comboId is transient, so Gson
 * neither reads nor writes it.
 */
package chat.meme.inke.live.concert.gift;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

@Keep
public class ConcertGiftCfg implements IGiftItem {
    /**
     * Returned by getPrice; ConcertFastGiftHelper also uses it for the balance check and the
     * displayed price.
     */
    @SerializedName("diamond")
    public long diamond; //单价

    /**
     * The large image is what ConcertFastGiftHelper shows on its button; the small one at giftspic
     * is returned by getMsgUrl.
     */
    @SerializedName("giftpic")
    public String giftPicUrl;

    @SerializedName("giftspic")
    public String giftPicSmallUrl;

    //这里是一个json 字符串, 语言 -> 礼物名
    @SerializedName("giftname_i18n")
    public String giftGameJson;

    /**
     * Returned by getId and used as the combo key.
     */
    @SerializedName("giftid")
    public long giftId;


    //decode game json
    private transient LinkedTreeMap<String, String> mNameMap;
    /**
     * Only changes through setComboId.
     */
    public transient long comboId;


    /**
     * The lookup uses the lowercased country code, then falls back to "en" when that entry is
     * missing or empty. For example, with {"en":"Rose","es":"Rosa"}, the code "ES" gives "Rosa"
     * and "FR" gives "Rose". It returns null when "en" is also absent. A parse that yields null
     * leaves the map uncached, so the lookup's null pointer exception is caught, "" is returned
     * and parsing is retried on the next call.
     */
    @Override
    public String getTitle() {
        try {
            if (mNameMap == null) {
                mNameMap = (LinkedTreeMap<String, String>) JsonUtils.fromJsonType(giftGameJson, new TypeToken<LinkedTreeMap<String, String>>() {
                }.getType());
            }
            String cc = LocaleHelper.getCountryCode();

            final String title = mNameMap.get(cc.toLowerCase());
            return TextUtils.isEmpty(title) ? mNameMap.get("en") : title;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public long getId() {
        return giftId;
    }

    @Override
    public String getVerticalDock() {
        return null;
    }

    /**
     * Always true, so the fast gift helper treats every concert gift as a combo.
     */
    @Override
    public boolean isCombo() {
        return true;
    }

    @Override
    public long getPrice() {
        return diamond;
    }

    /**
     * The count is not stored; getCount always returns 0.
     */
    @Override
    public void setCount(int i) {
        // no default behaviour
    }

    @Override
    public String getMsgUrl() {
        return giftPicSmallUrl;
    }

    /**
     * The currency is fixed, not read from the JSON.
     */
    @Override
    public String getCurrency() {
        return "coins";
    }

    @Override
    public boolean isProp() {
        return false;
    }

    @Override
    public boolean isAutoSend() {
        return false;
    }

    @Override
    public void setAutoSend(boolean auto) {
        // no default behaviour
    }

    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public String getShowPreviewUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getAudioUrl() {
        return null;
    }

    @Override
    public GiftDesc getDesc() {
        return null;
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public GiftBanner getBanner() {
        return null;
    }

    @Override
    public boolean isNormalGift() {
        return false;
    }

    @Override
    public boolean isFrag() {
        return false;
    }

    @Override
    public boolean isBigGift() {
        return false;
    }

    @Override
    public boolean isCrit() {
        return false;
    }

    @Override
    public boolean isOnscreen() {
        return false;
    }

    @Override
    public boolean isRandomGift() {
        return false;
    }

    @Override
    public boolean isRedEnvelope() {
        return false;
    }

    @Override
    public boolean isLevelGift() {
        return false;
    }

    @Override
    public boolean isLuckyGift() {
        return false;
    }

    @Override
    public boolean isHotGift() {
        return false;
    }

    @Override
    public boolean isNoble() {
        return false;
    }

    @Override
    public boolean isNewRedPack() {
        return false;
    }

    @Override
    public boolean isTextGift() {
        return false;
    }

    @Override
    public boolean isSuperLuckyGift() {
        return false;
    }

    @Override
    public boolean isFaceGift() {
        return false;
    }

    /**
     * Always false, and setReady ignores its argument.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isNamingRights() {
        return false;
    }

    @Override
    public boolean isFreeGift() {
        return false;
    }

    @Override
    public boolean isBagGift() {
        return false;
    }

    @Override
    public int getBagGiftEndDay() {
        return 0;
    }

    @Override
    public long getBagGiftId() {
        return 0;
    }

    @Override
    public int getFreeGiftCount() {
        return 0;
    }

    @Override
    public int getFreeDayNum() {
        return 0;
    }

    @Override
    public String getFreeItemLimitTime() {
        return null;
    }

    @Override
    public String getHorizontalDock() {
        return null;
    }

    @Override
    public ArrayList getGroupGifts() {
        return null;
    }

    @Override
    public SparseArray getGiftLevelMap() {
        return null;
    }

    /**
     * Reflects only the value last passed to setComboId, or 0 when it has never been set.
     */
    @Override
    public long getComboId() {
        return comboId;
    }

    @Override
    public boolean showGlobalTips() {
        return false;
    }

    @Override
    public int getComboSurpriseFrom() {
        return 0;
    }

    @Override
    public int getComboSurpriseEffect() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean isBannerGift() {
        return false;
    }

    @Override
    public boolean isBatch() {
        return false;
    }

    @Override
    public String getShowUrl() {
        return null;
    }

    @Override
    public String getLowScreenUrl() {
        return null;
    }

    @Override
    public Drawable getMsgDrawable() {
        return null;
    }

    @Override
    public Drawable getMsgDrawable(int i) {
        return null;
    }

    @Override
    public String getSendBatchMessage(int i) {
        return null;
    }

    /**
     * Always 0, and setBatchNumber ignores its argument.
     */
    @Override
    public int getBatchNumber() {
        return 0;
    }

    @Override
    public String getFaceUrl() {
        return null;
    }

    @Override
    public int getNobleLevel() {
        return 0;
    }

    @Override
    public String getFragmentImg() {
        return null;
    }

    @Override
    public String getBadgeColor() {
        return null;
    }

    @Override
    public long getLevelLimit() {
        return 0;
    }

    @Override
    public void setBigGift(boolean isBig) {
        // no default behaviour
    }

    @Override
    public String getBannerUrl() {
        return null;
    }

    @Override
    public void setNamingRights(boolean isNaming) {
        // no default behaviour
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public void setBatchNumber(int number) {
        // no default behaviour
    }

    @Override
    public void setReady(boolean ready) {
        // no default behaviour
    }

    /**
     * Returns no download data, so callers receive null.
     */
    @Override
    public GiftDownload getDownloadInfo() {
        return null;
    }

    @Override
    public int getPropType() {
        return 0;
    }

    @Override
    public void setComboId(long id) {
        this.comboId = id;
    }

    @Override
    public String getNewShowUrl() {
        return null;
    }

    @Override
    public String getScaleBy() {
        return null;
    }
}

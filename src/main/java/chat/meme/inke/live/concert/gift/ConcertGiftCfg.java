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
    @SerializedName("diamond")
    public long diamond; //单价

    @SerializedName("giftpic")
    public String giftPicUrl;

    @SerializedName("giftspic")
    public String giftPicSmallUrl;

    //这里是一个json 字符串, 语言 -> 礼物名
    @SerializedName("giftname_i18n")
    public String giftGameJson;

    @SerializedName("giftid")
    public long giftId;


    //decode game json
    private transient LinkedTreeMap<String, String> mNameMap;
    /**
     * transient, so it is not part of the parsed JSON. It is only set through setComboId.
     */
    public transient long comboId;


    /**
     * Looks up the name for the lower-cased country code and falls back to the "en" entry when
     * that name is missing or empty. Any exception, including while parsing giftGameJson, returns
     * "".
     */
    @Override
    public String getTitle() {
        try {
            // The parsed map is cached, so later changes to giftGameJson are not picked up.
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
        return IGiftItem.super.getVerticalDock();
    }

    /**
     * Every concert gift is sent as a combo.
     */
    @Override
    public boolean isCombo() {
        return true;
    }

    /**
     * Same value as diamond, the unit price.
     */
    @Override
    public long getPrice() {
        return diamond;
    }

    @Override
    public void setCount(int i) {
        IGiftItem.super.setCount(i);
    }

    @Override
    public String getMsgUrl() {
        return giftPicSmallUrl;
    }

    /**
     * Always "coins", whatever the parsed data holds.
     */
    @Override
    public String getCurrency() {
        return "coins";
    }

    @Override
    public boolean isProp() {
        return IGiftItem.super.isProp();
    }

    @Override
    public boolean isAutoSend() {
        return IGiftItem.super.isAutoSend();
    }

    @Override
    public void setAutoSend(boolean auto) {
        IGiftItem.super.setAutoSend(auto);
    }

    @Override
    public long getVersion() {
        return IGiftItem.super.getVersion();
    }

    @Override
    public String getShowPreviewUrl() {
        return IGiftItem.super.getShowPreviewUrl();
    }

    @Override
    public int getDuration() {
        return IGiftItem.super.getDuration();
    }

    @Override
    public String getAudioUrl() {
        return IGiftItem.super.getAudioUrl();
    }

    @Override
    public GiftDesc getDesc() {
        return IGiftItem.super.getDesc();
    }

    @Override
    public long getEndTime() {
        return IGiftItem.super.getEndTime();
    }

    @Override
    public GiftBanner getBanner() {
        return IGiftItem.super.getBanner();
    }

    @Override
    public boolean isNormalGift() {
        return IGiftItem.super.isNormalGift();
    }

    @Override
    public boolean isFrag() {
        return IGiftItem.super.isFrag();
    }

    @Override
    public boolean isBigGift() {
        return IGiftItem.super.isBigGift();
    }

    @Override
    public boolean isCrit() {
        return IGiftItem.super.isCrit();
    }

    @Override
    public boolean isOnscreen() {
        return IGiftItem.super.isOnscreen();
    }

    @Override
    public boolean isRandomGift() {
        return IGiftItem.super.isRandomGift();
    }

    @Override
    public boolean isRedEnvelope() {
        return IGiftItem.super.isRedEnvelope();
    }

    @Override
    public boolean isLevelGift() {
        return IGiftItem.super.isLevelGift();
    }

    @Override
    public boolean isLuckyGift() {
        return IGiftItem.super.isLuckyGift();
    }

    @Override
    public boolean isHotGift() {
        return IGiftItem.super.isHotGift();
    }

    @Override
    public boolean isNoble() {
        return IGiftItem.super.isNoble();
    }

    @Override
    public boolean isNewRedPack() {
        return IGiftItem.super.isNewRedPack();
    }

    @Override
    public boolean isTextGift() {
        return IGiftItem.super.isTextGift();
    }

    @Override
    public boolean isSuperLuckyGift() {
        return IGiftItem.super.isSuperLuckyGift();
    }

    @Override
    public boolean isFaceGift() {
        return IGiftItem.super.isFaceGift();
    }

    @Override
    public boolean isReady() {
        return IGiftItem.super.isReady();
    }

    @Override
    public boolean isNamingRights() {
        return IGiftItem.super.isNamingRights();
    }

    @Override
    public boolean isFreeGift() {
        return IGiftItem.super.isFreeGift();
    }

    @Override
    public boolean isBagGift() {
        return IGiftItem.super.isBagGift();
    }

    @Override
    public int getBagGiftEndDay() {
        return IGiftItem.super.getBagGiftEndDay();
    }

    @Override
    public long getBagGiftId() {
        return IGiftItem.super.getBagGiftId();
    }

    @Override
    public int getFreeGiftCount() {
        return IGiftItem.super.getFreeGiftCount();
    }

    @Override
    public int getFreeDayNum() {
        return IGiftItem.super.getFreeDayNum();
    }

    @Override
    public String getFreeItemLimitTime() {
        return IGiftItem.super.getFreeItemLimitTime();
    }

    @Override
    public String getHorizontalDock() {
        return IGiftItem.super.getHorizontalDock();
    }

    @Override
    public ArrayList getGroupGifts() {
        return IGiftItem.super.getGroupGifts();
    }

    @Override
    public SparseArray getGiftLevelMap() {
        return IGiftItem.super.getGiftLevelMap();
    }

    @Override
    public long getComboId() {
        return IGiftItem.super.getComboId();
    }

    @Override
    public boolean showGlobalTips() {
        return IGiftItem.super.showGlobalTips();
    }

    @Override
    public int getComboSurpriseFrom() {
        return IGiftItem.super.getComboSurpriseFrom();
    }

    @Override
    public int getComboSurpriseEffect() {
        return IGiftItem.super.getComboSurpriseEffect();
    }

    @Override
    public int getCount() {
        return IGiftItem.super.getCount();
    }

    @Override
    public String getType() {
        return IGiftItem.super.getType();
    }

    @Override
    public int getLevel() {
        return IGiftItem.super.getLevel();
    }

    @Override
    public boolean isBannerGift() {
        return IGiftItem.super.isBannerGift();
    }

    @Override
    public boolean isBatch() {
        return IGiftItem.super.isBatch();
    }

    @Override
    public String getShowUrl() {
        return IGiftItem.super.getShowUrl();
    }

    @Override
    public String getLowScreenUrl() {
        return IGiftItem.super.getLowScreenUrl();
    }

    @Override
    public Drawable getMsgDrawable() {
        return IGiftItem.super.getMsgDrawable();
    }

    @Override
    public Drawable getMsgDrawable(int i) {
        return IGiftItem.super.getMsgDrawable(i);
    }

    @Override
    public String getSendBatchMessage(int i) {
        return IGiftItem.super.getSendBatchMessage(i);
    }

    @Override
    public int getBatchNumber() {
        return IGiftItem.super.getBatchNumber();
    }

    @Override
    public String getFaceUrl() {
        return IGiftItem.super.getFaceUrl();
    }

    @Override
    public int getNobleLevel() {
        return IGiftItem.super.getNobleLevel();
    }

    @Override
    public String getFragmentImg() {
        return IGiftItem.super.getFragmentImg();
    }

    @Override
    public String getBadgeColor() {
        return IGiftItem.super.getBadgeColor();
    }

    @Override
    public long getLevelLimit() {
        return IGiftItem.super.getLevelLimit();
    }

    @Override
    public void setBigGift(boolean isBig) {
        IGiftItem.super.setBigGift(isBig);
    }

    @Override
    public String getBannerUrl() {
        return IGiftItem.super.getBannerUrl();
    }

    @Override
    public void setNamingRights(boolean isNaming) {
        IGiftItem.super.setNamingRights(isNaming);
    }

    @Override
    public String getCode() {
        return IGiftItem.super.getCode();
    }

    @Override
    public String getScreenUrl() {
        return IGiftItem.super.getScreenUrl();
    }

    @Override
    public void setBatchNumber(int number) {
        IGiftItem.super.setBatchNumber(number);
    }

    @Override
    public void setReady(boolean ready) {
        IGiftItem.super.setReady(ready);
    }

    @Override
    public GiftDownload getDownloadInfo() {
        return IGiftItem.super.getDownloadInfo();
    }

    @Override
    public int getPropType() {
        return IGiftItem.super.getPropType();
    }

    @Override
    public void setComboId(long id) {
        this.comboId = id;
    }

    @Override
    public String getNewShowUrl() {
        return IGiftItem.super.getNewShowUrl();
    }

    @Override
    public String getScaleBy() {
        return IGiftItem.super.getScaleBy();
    }
}

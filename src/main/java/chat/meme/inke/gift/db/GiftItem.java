/*
 * Models one gift as a DBFlow row that Gson also fills from JSON, and answers the IGiftItem
 * queries the app makes about a gift. Plain fields hold server data. Transient fields hold
 * per-session state such as bag, combo, batch and ready flags, which Gson skips. Related rows for
 * descriptions, banners, levels and random-gift links live in their own tables keyed by this
 * gift's id. They are read lazily and cached, and the description and banner are read again when
 * the locale tag changes. getDescList, getBannerList and getLevelList stamp the child objects
 * parsed from JSON with this gift's id.
 */
package chat.meme.inke.gift.db;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.SerializedName;

import api.GiftItemUtils;

import gift.download.GiftUrls;

import app.prop.PropDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@Keep
public class GiftItem extends com.raizlabs.android.dbflow.structure.BaseModel implements IGiftItem {
    /**
     * Server gift id. Every child-table query here uses it as the key, and equals and hashCode
     * compare only this value.
     */
    long id;
    long version;
    boolean noble;
    @SerializedName("values")
    long price;
    @SerializedName("desc")
    List<GiftDesc> descList;
    @SerializedName("bannerDesc")
    List<GiftBanner> bannerDesc;
    /**
     * Banner cached for the current locale. getBanner queries again when this is null or its
     * language no longer matches.
     */
    private GiftBanner mGiftBanner;
    String bannerUrl;

    @SerializedName("randomGifts")
    ArrayList<Long> groupGifts;
    String currency;
    @SerializedName("levelGift")
    ArrayList<LevelEntity> levelGift;
    @SerializedName("day_number")
    int freeDayNum;
    @SerializedName("init_number")
    int freeGiftCount;
    @SerializedName("limit_times")
    String limitTimes;

    boolean withAudio;

    String audioUrl;

    long level;
    int nobleLevel;
    String badgeColor;
    String newShowUrl;

    String msgUrl;
    String msgChecksum;

    /**
     * getHighFilesSize and setHighFilesSize read and write screenFilesSize, not a field of their
     * own.
     */
    long baseFilesSize;
    long filesSize;
    long screenFilesSize;

    String screenUrl;
    String screenChecksum;

    String fragmentSmallImg;
    String fragmentSmallImgChecksum;

    String fragmentImg;
    String fragmentImgChecksum;

    String showUrl;
    String showChecksum;

    String showPreviewUrl;
    String showPreviewChecksum;

    String lowScreenUrl;
    int highlightFrame;
    String faceUrl;
    boolean onscreen;
    boolean combo;
    int duration;
    String type;
    String scaleBy;
    boolean isCrit;
    String verticalDock;
    String horizontalDock;
    /**
     * Transient fields are skipped by Gson and by Java serialization, so after each parse they
     * start at their default values.
     */
    private transient int mFragmentCount;
    boolean batch;

    @Deprecated
    boolean showGlobalTips;
    private transient boolean mIsBagGift;
    /**
     * Expiry in epoch seconds, because getBagGiftEndDay subtracts the current time divided by 1000
     * from it.
     */
    private transient long mBagGiftExpireTime;
    private transient int mBagGiftTag;
    private transient boolean mIsNamingRights;

    private transient long comboId;
    private transient boolean bigGift;
    private transient boolean mAutoSend;
    /**
     * Batch count chosen for sending. getSendBatchMessage takes its number as an argument and does
     * not read this field.
     */
    private transient int batchNumber;

    private transient boolean mIsFragment;

    private transient GiftDownload download;

    /**
     * Description for the current locale. getDesc or setMyDesc fills it, and getTitle and toString
     * read it directly without a query.
     */
    transient GiftDesc myDesc;

    /**
     * volatile, so a ready flag written on one thread is seen by readers on another thread without
     * locking.
     */
    private transient volatile boolean isReady;

    /**
     * Level resources keyed by level number. This stays null until prepareLevelInfo finds at least
     * one stored row.
     */
    private transient SparseArray<GiftLevel> mLevelMap;


    @Override
    public boolean isCombo() {
        return combo;
    }

    @Override
    public boolean isFrag() {
        return mIsFragment;
    }

    @Override
    public GiftBanner getBanner() {
        // Queries again when nothing is cached or the locale has changed. A missing row leaves
        // null here, so the next call queries again.
        if (mGiftBanner == null || !TextUtils.equals(mGiftBanner.getLang(), getLanguage())) {
            // The filter uses both gift id and locale tag, so each language has its own banner row
            // for the same gift.
            mGiftBanner = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(GiftBanner.class)
                    .where(GiftBannerAdapter.giftIdProperty.eq(id))
                    .and(GiftBannerAdapter.langProperty.eq(getLanguage()))
                    .querySingle();
        }
        return mGiftBanner;
    }

    /**
     * Hands out the JSON banner list once, with each banner stamped with this gift id so its row
     * links back. Later calls, and calls when there are no banners, return null, so the first
     * result is the only one.
     */
    public List<GiftBanner> getBannerList() {
        if (bannerDesc != null && !bannerDesc.isEmpty() && !mConfigBanner) {
            for (GiftBanner banner : bannerDesc) {
                banner.setGiftId(id);
            }
            mConfigBanner = true;
            return bannerDesc;
        }
        return null;
    }

    @Override
    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public String getBadgeColor() {
        return badgeColor;
    }

    /**
     * Set once getLevelList has handed out its list. Being transient, it starts unset on every
     * freshly parsed item.
     */
    private transient boolean mConfigLevel;

    /**
     * Works only for level gifts. It builds level rows from the JSON list, numbers them from 1 in
     * list order and skips entries without a resource. For example, entries [A, null, B] give A
     * level 1 and B level 2, each carrying its own entry's level-up number. Later calls and
     * non-level gifts get null.
     */
    public List<GiftLevel> getLevelList() {
        List<GiftLevel> mLevels = null;
        if (isLevelGift() && levelGift != null && !mConfigLevel) {
            mLevels = new ArrayList<>();
            int i = 0;
            for (LevelEntity levelEntity : levelGift) {
                GiftLevel resource = levelEntity.getResource();
                if (resource != null) {
                    // The counter advances only for kept resources, so the level numbers stay
                    // contiguous.
                    i++;
                    resource.setGiftId(id);
                    resource.setLevel(i);
                    resource.setLevelUpNumber(levelEntity.getNumber());
                    mLevels.add(resource);
                }
            }
            mConfigLevel = true;
        }
        return mLevels;
    }

    private transient boolean mConfigDesc;

    /**
     * Stamps each description with this gift id and the current batch flag on the first call.
     * Later calls return the list as it is.
     */
    public List<GiftDesc> getDescList() {
        if (descList != null && !mConfigDesc) {
            for (GiftDesc desc : descList) {
                desc.setId(id);
                desc.setBatch(batch);
            }
            mConfigDesc = true;
        }
        return descList;
    }

    public void setDescList(ArrayList<GiftDesc> descList) {
        this.descList = descList;
    }

    @Override
    public String getLowScreenUrl() {
        return lowScreenUrl;
    }

    public void setWithAudio(boolean withAudio) {
        this.withAudio = withAudio;
    }

    public boolean isWithAudio() {
        return withAudio;
    }

    public void setRandomGifts(ArrayList<Long> randomGifts) {
        this.groupGifts = randomGifts;
    }

    @Override
    public ArrayList<Long> getGroupGifts() {
        // Only random and lucky gifts fall back to the stored links when the in-memory list is
        // null or empty. The select reads only the relatedId column, so that is the only value
        // used from each row.
        if ((groupGifts == null || groupGifts.isEmpty()) && isNeedGroupDownload()) {
            List<RandomGiftTable> result = com.raizlabs.android.dbflow.sql.language.SQLite.select(RandomGiftTableAdapter.relatedIdProperty)
                    .from(RandomGiftTable.class)
                    .where(RandomGiftTableAdapter.primaryIdProperty.eq(id))
                    .queryList();
            ArrayList<Long> ids = new ArrayList<>();
            for (RandomGiftTable table : result) {
                ids.add(table.relatedId);
            }
            // An empty result keeps the current value, whether null or empty, so the next call
            // queries again.
            if (!ids.isEmpty()) {
                groupGifts = ids;
            }
        }
        return groupGifts;
    }

    /**
     * Random and lucky are the only types whose grouped ids are stored or loaded.
     */
    private boolean isNeedGroupDownload() {
        return isRandomGift() || isLuckyGift();
    }

    /**
     * Turns the in-memory ids into link rows that pair this gift id with each related id, the form
     * getGroupGifts reads back. For example, id 7 with [3, 4] gives rows (7,3) and (7,4). It
     * returns null when the gift is neither random nor lucky, or has no ids.
     */
    public List<RandomGiftTable> getGroupGiftsToUpdate() {
        if (!isNeedGroupDownload()) {
            return null;
        }
        if (groupGifts != null && !groupGifts.isEmpty()) {
            List<RandomGiftTable> result = new ArrayList<>();
            for (Long relatedId : groupGifts) {
                RandomGiftTable table = new RandomGiftTable();
                table.primaryId = id;
                table.relatedId = relatedId;
                result.add(table);
            }
            return result;
        }
        return null;
    }

    public String getComboSurprise() {
        return comboSurprise;
    }

    public void setComboSurprise(String comboSurprise) {
        this.comboSurprise = comboSurprise;
    }

    public int getComboSurpriseProbability() {
        return comboSurpriseProbability;
    }

    public void setComboSurpriseProbability(int comboSurpriseProbability) {
        this.comboSurpriseProbability = comboSurpriseProbability;
    }

    public String getComboSurpriseUrl() {
        return comboSurpriseUrl;
    }

    public void setComboSurpriseUrl(String comboSurpriseUrl) {
        this.comboSurpriseUrl = comboSurpriseUrl;
    }

    public String getPkExScore() {
        return pkExScore;
    }

    public void setPkExScore(String pkExScore) {
        this.pkExScore = pkExScore;
    }

    @SerializedName("combo_surprise")
    String comboSurprise;
    @SerializedName("combo_surprise_probability")
    int comboSurpriseProbability;
    String comboSurpriseUrl;
    String pkExScore;


    public void setBagGiftExpireTime(long bagGiftExpireTime) {
        mBagGiftExpireTime = bagGiftExpireTime;
    }

    @SerializedName("combo_surprise_type")
    String comboSurpriseType;
    @SerializedName("combo_surprise_from")
    int comboSurpriseFrom;
    @SerializedName("combo_surprise_effect")
    int comboSurpriseEffect;

    public String getComboSurpriseType() {
        return comboSurpriseType;
    }

    public void setComboSurpriseType(String comboSurpriseType) {
        this.comboSurpriseType = comboSurpriseType;
    }

    @Override
    public int getComboSurpriseFrom() {
        return comboSurpriseFrom;
    }

    public void setComboSurpriseFrom(int comboSurpriseFrom) {
        this.comboSurpriseFrom = comboSurpriseFrom;
    }

    @Override
    public int getComboSurpriseEffect() {
        return comboSurpriseEffect;
    }

    public void setComboSurpriseEffect(int comboSurpriseEffect) {
        this.comboSurpriseEffect = comboSurpriseEffect;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Each type test compares the type string exactly, and TextUtils.equals makes a null type
     * match none of them.
     */
    @Override
    public boolean isBannerGift() {
        return TextUtils.equals(type, "banner");
    }

    @Override
    public boolean isNoble() {
        return noble;
    }

    @Override
    public boolean isOnscreen() {
        return onscreen;
    }

    @Override
    public long getLevelLimit() {
        return level;
    }

    public String getFragmentSmallImg() {
        return fragmentSmallImg;
    }

    @Override
    public int getNobleLevel() {
        return nobleLevel;
    }

    @Override
    public String getScaleBy() {
        return scaleBy;
    }

    @Override
    public boolean isCrit() {
        return isCrit;
    }

    @Override
    public String getVerticalDock() {
        return verticalDock;
    }

    @Override
    public String getHorizontalDock() {
        return horizontalDock;
    }

    @Override
    public boolean isBatch() {
        return batch;
    }

    @Override
    public int getFreeDayNum() {
        return freeDayNum;
    }

    @Override
    public int getFreeGiftCount() {
        return freeGiftCount;
    }

    @Override
    public String getFreeItemLimitTime() {
        return limitTimes;
    }

    @Override
    public boolean isTextGift() {
        return TextUtils.equals(type, "text gift");
    }

    @Override
    public boolean isFreeGift() {
        return TextUtils.equals(type, "free");
    }

    @Override
    public boolean isRandomGift() {
        return TextUtils.equals(type, "random");
    }

    @Override
    public boolean isLevelGift() {
        return TextUtils.equals(type, "level");
    }

    @Override
    public boolean isBigGift() {
        return bigGift;
    }

    @Override
    public boolean isNormalGift() {
        return TextUtils.equals(type, "normal");
    }

    @Override
    public boolean isHotGift() {
        return TextUtils.equals(type, "hot");
    }

    @Override
    public boolean isSuperLuckyGift() {
        return TextUtils.equals(type, "award_lucky_gift");
    }

    @Override
    public boolean isAutoSend() {
        return mAutoSend;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public int getBatchNumber() {
        return batchNumber;
    }

    @Override
    public long getComboId() {
        return comboId;
    }

    @Override
    public void setComboId(long id) {
        comboId = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getCode() {
        // Delegates to GiftItemUtils, as getPropType and getLevel do.
        return GiftItemUtils.getCode(this);
    }

    @Override
    public String getMsgUrl() {
        return msgUrl;
    }

    public long getBaseFilesSize() {
        return baseFilesSize;
    }

    public long getHighFilesSize() {
        return screenFilesSize;
    }

    @Override
    public String getScreenUrl() {
        return screenUrl;
    }

    @Override
    public String getShowUrl() {
        return showUrl;
    }

    @Override
    public String getShowPreviewUrl() {
        return showPreviewUrl;
    }

    @Override
    public String getFaceUrl() {
        return faceUrl;
    }

    @Override
    public long getPrice() {
        return price;
    }

    @Override
    public String getTitle() {
        // Reads only the cached description and never queries, so the title stays empty until
        // getDesc or setMyDesc has filled myDesc.
        if (myDesc == null) {
            return "";
        } else {
            return myDesc.getTitle();
        }
    }

    @Override
    public int getPropType() {
        return GiftItemUtils.getStatus(this);
    }

    @Override
    public int getLevel() {
        return GiftItemUtils.getLevel(this);
    }

    @Override
    public boolean isNamingRights() {
        return mIsNamingRights;
    }

    @Override
    public GiftDownload getDownloadInfo() {
        return download;
    }

    @Deprecated
    private GiftDownload getDownload() {
        return download;
    }

    public void setDownload(GiftDownload download) {
        this.download = download;
    }

    @Override
    public String getSendBatchMessage(int batchNumber) {
        // Scans every batch of the current-locale description without stopping, so when several
        // batches share the number, the last one's message wins. It returns an empty string when
        // nothing matches or no description is stored.
        GiftDesc desc = getDesc();
        String message = "";
        if (desc != null && desc.batches != null && !desc.batches.isEmpty()) {
            List<Batch> opt = desc.batches;
            for (int i = 0, len = opt.size(); i < len; i++) {
                Batch batch = opt.get(i);
                if (batch.number == batchNumber) {
                    message = batch.message;
                }
            }
        }
        return message;
    }

    public int getExp() {
        return exp;
    }

    int exp;


    @Override
    public Drawable getMsgDrawable() {
        // createFromPath decodes a local file and returns null when the file is missing or cannot
        // be decoded.
        return Drawable.createFromPath(GiftUrls.getMsgUrl(this));
    }

    @Override
    public Drawable getMsgDrawable(int level) {
        // Same as the no-argument version, but uses the path GiftUrls picks for the given level.
        return Drawable.createFromPath(GiftUrls.getMsgUrl(this, level));
    }

    private transient boolean mConfigBanner;

    /**
     * Loads the locale banner into the cache as a side effect and always returns null.
     */
    List<GiftBanner> prepareSingleBanner() {
        getBanner();
        return null;
    }

    // Supported locale tags are used as they are, all others fall back to English
    private String getLanguage() {
        // Cached descriptions and banners are compared against this tag, so a change of app locale
        // makes the next getDesc or getBanner query again.
        String ret = LocaleHelper.getLocaleTag();
        switch (ret) {
            case "zh-cn":
            case "zh-tw":
            case "ja-jp":
            case "en":
                return ret;
        }
        return "en";
    }

    @Override
    public GiftDesc getDesc() {
        // Follows the same cache rule as getBanner. The result may be null when no row exists for
        // this locale, and the next call then queries again.
        if (myDesc == null || !TextUtils.equals(myDesc.lang, getLanguage())) {
            myDesc = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(GiftDesc.class)
                    .where(GiftDescAdapter.idProperty.eq(id))
                    .and(GiftDescAdapter.langProperty.eq(getLanguage()))
                    .querySingle();
        }
        return myDesc;
    }

    /**
     * Fills myDesc as a side effect and always returns null.
     */
    List<GiftDesc> getSingleDesc() {
        getDesc();
        return null;
    }

    public void setMyDesc(GiftDesc myDesc) {
        this.myDesc = myDesc;
    }

    /**
     * Must run before getGiftLevelMap returns anything but null. It queries only for level gifts
     * while the map is unset. Rows come back in ascending level order and are stored by level, so
     * when two rows share a level the later one replaces the earlier.
     */
    void prepareLevelInfo() {
        if (isLevelGift() && mLevelMap == null) {
            List<GiftLevel> levels = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(GiftLevel.class)
                    .where(GiftLevelAdapter.giftIdProperty.eq(id))
                    .orderBy(GiftLevelAdapter.levelProperty, true)
                    .queryList();
            // With no rows the map stays null, so a later call runs the query again.
            if (!levels.isEmpty()) {
                mLevelMap = new SparseArray<>();
                for (GiftLevel level : levels) {
                    mLevelMap.put(level.getLevel(), level);
                }
            }

        }
    }

    @Override
    public SparseArray<GiftLevel> getGiftLevelMap() {
        return mLevelMap;
    }

    /**
     * Delegates to PropDefaults with this gift.
     */
    @Override
    public boolean isProp() {
        return PropDefaults.getDefaultBoolean(this);
    }

    @Override
    public void setAutoSend(boolean mAutoSend) {
        this.mAutoSend = mAutoSend;
    }

    @Override
    public void setBigGift(boolean isBigGift) {
        bigGift = isBigGift;
    }

    @Override
    public void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a GiftItem
        // with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        GiftItem giftItem = (GiftItem) o;

        return id == giftItem.id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id so it stays consistent with equals.
        return Objects.hash(id);
    }

    @Override
    public void setReady(boolean ready) {
        isReady = ready;
    }

    @Override
    public boolean showGlobalTips() {
        return showGlobalTips;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public boolean isLuckyGift() {
        return "lucky gift".equals(type);
    }

    //礼物包裹相关信息
    public void setBagGift(boolean bagGift, int giftTag) {
        mIsBagGift = bagGift;
        mBagGiftTag = giftTag;
    }

    @Override
    public boolean isBagGift() {
        return mIsBagGift;
    }

    @Override
    public int getBagGiftEndDay() {
        // Seconds left until expiry, truncated to whole days. For example, 200,000 seconds left
        // gives 2 days. 100 seconds past expiry gives 0, because truncation goes toward zero, and
        // 86,400 seconds past gives -1.
        return (int) TimeUnit.SECONDS.toDays(mBagGiftExpireTime - System.currentTimeMillis() / 1000);
    }

    @Override
    public long getEndTime() {
        return mBagGiftExpireTime;
    }

    // Bag gifts get a distinct id derived from the gift id, expiry time and tag
    @Override
    public long getBagGiftId() {
        // For example, id 5, expiry 1000 and tag 2 give 5 + 1002 * 3000 = 3,006,005, so the result
        // depends on setBagGiftExpireTime and setBagGift having run first.
        return id + (getEndTime() + mBagGiftTag) * 3000;
    }

    @Override
    public boolean isRedEnvelope() {
        // These two checks look only at fixed ids, not at the type string.
        return id == 1;
    }

    @Override
    public boolean isNewRedPack() {
        return id == 2;
    }

    @Override
    public boolean isFaceGift() {
        return "face".equals(type);
    }

    public String getMsgChecksum() {
        return msgChecksum;
    }

    @Override
    public void setNamingRights(boolean namingRights) {
        this.mIsNamingRights = namingRights;
    }

    @Override
    public int getCount() {
        return mFragmentCount;
    }

    @Override
    public void setCount(int count) {
        this.mFragmentCount = count;
    }

    @Deprecated
    public String getScreenChecksum() {
        return screenChecksum;
    }

    public void setScreenChecksum(String screenChecksum) {
        this.screenChecksum = screenChecksum;
    }

    @Override
    public String toString() {
        // getTitle reads only the cached description, so printing an item never touches the
        // database.
        return "GiftItem{" +
                "id=" + id +
                "," +
                "title=" + getTitle() +
                "}";
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setVersion(long version) {
        this.version = version;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFreeDayNum(int freeDayNum) {
        this.freeDayNum = freeDayNum;
    }

    public void setFreeGiftCount(int freeGiftCount) {
        this.freeGiftCount = freeGiftCount;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public void setBaseFilesSize(long baseFilesSize) {
        this.baseFilesSize = baseFilesSize;
    }

    public void setFilesSize(long filesSize) {
        this.filesSize = filesSize;
    }

    public void setHighFilesSize(long screenFilesSize) {
        this.screenFilesSize = screenFilesSize;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    public void setNoble(boolean noble) {
        this.noble = noble;
    }

    public void setShowGlobalTips(boolean showGlobalTips) {
        this.showGlobalTips = showGlobalTips;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setMsgChecksum(String msgChecksum) {
        this.msgChecksum = msgChecksum;
    }

    public long getFilesSize() {
        return filesSize;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public void setScaleBy(String scaleBy) {
        this.scaleBy = scaleBy;
    }

    @Override
    public String getNewShowUrl() {
        return newShowUrl;
    }

    public String getShowChecksum() {
        return showChecksum;
    }

    public void setShowChecksum(String showChecksum) {
        this.showChecksum = showChecksum;
    }

    public void setFragment(boolean fragment) {
        mIsFragment = fragment;
    }

    public String getShowPreviewChecksum() {
        return showPreviewChecksum;
    }

    public void setShowPreviewChecksum(String showPreviewChecksum) {
        this.showPreviewChecksum = showPreviewChecksum;
    }

    @Override
    public String getFragmentImg() {
        return fragmentImg;
    }

    public void setFragmentImg(String fragmentImg) {
        this.fragmentImg = fragmentImg;
    }

    public String getFragmentImgChecksum() {
        return fragmentImgChecksum;
    }

    public void setFragmentImgChecksum(String fragmentImgChecksum) {
        this.fragmentImgChecksum = fragmentImgChecksum;
    }

    public void setFragmentSmallImg(String fragmentSmallImg) {
        this.fragmentSmallImg = fragmentSmallImg;
    }

    public String getFragmentSmallImgChecksum() {
        return fragmentSmallImgChecksum;
    }

    public void setFragmentSmallImgChecksum(String fragmentSmallImgChecksum) {
        this.fragmentSmallImgChecksum = fragmentSmallImgChecksum;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setBadgeColor(String badgeColor) {
        this.badgeColor = badgeColor;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setShowPreviewUrl(String showPreviewUrl) {
        this.showPreviewUrl = showPreviewUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setVerticalDock(String verticalDock) {
        this.verticalDock = verticalDock;
    }

    public void setHorizontalDock(String horizontalDock) {
        this.horizontalDock = horizontalDock;
    }

    public void setBatch(boolean bf) {
        batch = bf;
    }

    public void setCrit(boolean crit) {
        isCrit = crit;
    }
}

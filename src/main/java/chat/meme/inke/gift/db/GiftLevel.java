/*
 * Holds the resource URLs for one level of a level gift as a DBFlow row. Gson skips id, giftId,
 * level and levelUpNumber because they are transient. GiftItem.getLevelList fills giftId, level
 * and levelUpNumber from the owning gift's id and the list position, and GiftItem.prepareLevelInfo
 * reads rows back ordered by level and keyed by getLevel.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

@Keep
public class GiftLevel extends com.raizlabs.android.dbflow.structure.BaseModel {
    transient long id;
    transient long giftId;
    transient int level;
    transient int levelUpNumber;
    private String msgUrl;
    private String showPreviewUrl;
    private String showUrl;
    private String screenUrl;

    public String getShowPreviewUrl() {
        return showPreviewUrl;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    /**
     * Takes the number from the LevelEntity this resource arrived in.
     */
    public void setLevelUpNumber(int upEnd) {
        this.levelUpNumber = upEnd;
    }

    public void setShowPreviewUrl(String showPreviewUrl) {
        this.showPreviewUrl = showPreviewUrl;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getLevelUpNumber() {
        return levelUpNumber;
    }
}

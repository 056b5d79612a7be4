/*
 * Complete gift contract that merges the normal-gift queries with the prop contract. It adds
 * display docking and scaling, group members, level data, media URLs, and download and banner
 * info. Beyond getters, it exposes mutable state for readiness, naming rights and the deprecated
 * auto-send flag.
 */
package chat.meme.inke.gift;

import android.util.SparseArray;

import chat.meme.inke.gift.db.GiftBanner;
import chat.meme.inke.gift.db.GiftDownload;
import chat.meme.inke.gift.db.GiftLevel;
import chat.meme.inke.prop.IProp;

import java.util.ArrayList;

public interface IGiftItem extends INormalGift,IProp {
    int getDuration();

    String getHorizontalDock();

    String getScaleBy();

    String getVerticalDock();

    ArrayList<Long> getGroupGifts();

    boolean isSuperLuckyGift();

    boolean isFaceGift();

    boolean isReady();

    void setReady(boolean ready);

    int getComboSurpriseEffect();

    int getComboSurpriseFrom();

    String getType();

    int getLevel();
    /**
     * Redeclared from IProp, so a single implementation satisfies both interfaces.
     */
    @Override
    int getPropType();
   //是否是爆击礼物
    boolean isCrit();

    @Deprecated
    void setAutoSend(boolean autoSend);

    @Deprecated
    String getSendBatchMessage(int batchCount);

    boolean isLevelGift();

    /**
     * Level entries keyed by int in a SparseArray.
     */
    SparseArray<GiftLevel> getGiftLevelMap();
    String getFaceUrl();//头像礼物图片
    String getLowScreenUrl();
    String getScreenUrl();
    String getNewShowUrl();
    long getId();
    String getMsgUrl();//固定顶部礼物消息的url
    boolean isNamingRights();
    void setNamingRights(boolean hasNamingRight);
    GiftDownload getDownloadInfo();

    int getCount();

    String getAudioUrl();
    String getCode();
    GiftBanner getBanner();
}

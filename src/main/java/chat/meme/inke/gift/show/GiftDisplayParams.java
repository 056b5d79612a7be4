/*
 * Collects the data for one gift event through setters, most of which return this so they chain,
 * and turns it into a GiftSendMessage with toRtmInfo. The conversion copies each field into a
 * message field, often under a different name, so each setter must be read together with its
 * message field. Combo mode decides whether the message carries one gift item or an original item
 * plus a next item.
 */
package chat.meme.inke.gift.show;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.rtm.GiftSendMessage;

public class GiftDisplayParams {
    private long targetId;
    private long ownerId;
    private long senderUid;
    private UserInfo userInfo;
    private long giftId;
    private long bannerId;
    private long batchId;
    private int batchCount;
    private int priority;
    private int sendIndex;
    private int luckyType;
    private boolean comboMode;
    /**
     * Read only in combo mode, where it becomes the message's gift item while giftItem becomes the
     * next item.
     */
    private IGiftItem originalItem;
    private IGiftItem giftItem;
    private int reactionValue;
    private boolean silent;
    private Integer[] identities;
    private String messageText;
    private int giftLevel;
    private int sourceType;

    /**
     * Unlike most setters here, this one and setPriority, setBannerId, setSilent and setSourceType
     * return void, so a chain must end before calling them.
     */
    public void setReactionValue(int reactionValue) {
        this.reactionValue = reactionValue;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getGiftId() {
        return giftId;
    }

    public GiftDisplayParams setBatchId(long batchId) {
        this.batchId = batchId;
        return this;
    }

    public GiftDisplayParams setOwnerId(long ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public GiftDisplayParams setBatchCount(int batchCount) {
        this.batchCount = batchCount;
        return this;
    }

    public GiftDisplayParams setTargetId(long targetId) {
        this.targetId = targetId;
        return this;
    }

    public GiftDisplayParams setLuckyType(int luckyType) {
        this.luckyType = luckyType;
        return this;
    }

    public GiftDisplayParams setSendIndex(int sendIndex) {
        this.sendIndex = sendIndex;
        return this;
    }

    public GiftDisplayParams setComboMode(boolean comboMode) {
        this.comboMode = comboMode;
        return this;
    }

    public GiftDisplayParams setIdentities(Integer[] identities) {
        this.identities = identities;
        return this;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so a null argument throws
     * NullPointerException.
     */
    public GiftDisplayParams setGiftId(Long giftId) {
        this.giftId = giftId;
        return this;
    }

    public GiftDisplayParams setMessageText(String messageText) {
        this.messageText = messageText;
        return this;
    }

    public GiftDisplayParams setOriginalItem(IGiftItem originalItem) {
        this.originalItem = originalItem;
        return this;
    }

    public GiftDisplayParams setGiftLevel(int giftLevel) {
        this.giftLevel = giftLevel;
        return this;
    }

    public GiftDisplayParams setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public GiftDisplayParams setGiftItem(IGiftItem giftItem) {
        this.giftItem = giftItem;
        return this;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public GiftSendMessage toRtmInfo() {
        GiftSendMessage result = new GiftSendMessage();
        result.liveId = senderUid;
        result.setGiftId(targetId);
        // The local is used only for the null check; when userInfo is null no sender field is
        // filled and each keeps the message's default.
        UserLiteInfo user = userInfo;
        if (user != null) {
            result.setSenderUid(user.getUid());
            result.nickname = userInfo.getNickName();
            result.setPortraitUrl(userInfo.getPortraitUrl());
            result.setLevel(userInfo.getLevel());
            result.giftBroadCastUrl = userInfo.giftBroadCastUrl;
            result.giftIconUrl = userInfo.giftIconUrl;
            result.customId = userInfo.getCustomId();
            result.noble = userInfo.getNoble();
            result.invisible = userInfo.getInvisible();
            result.userRole = userInfo.getUserRole();
        }
        // Lucky is tested before random, so an item that is both is sent as 1; with no gift item
        // luckyGift is left unset.
        if (giftItem != null) {
            if (giftItem.isLuckyGift()) {
                result.luckyGift = 1;
            } else if (giftItem.isRandomGift()) {
                result.luckyGift = 2;
            } else {
                result.luckyGift = 0;
            }
        }
        // send2 prefers the next item when present, so in combo mode the action text comes from
        // giftItem, not originalItem.
        if (comboMode) {
            result.setGiftItem(originalItem);
            result.setNextGiftItem(giftItem);
        } else {
            result.setGiftItem(giftItem);
        }
        // From here each field lands in a differently named message field, for example giftId goes
        // to receiverUid, luckyType to giftLevel and priority to bufferTime; check this mapping
        // before renaming either side.
        result.receiverNick = messageText;
        result.receiverUid = giftId;
        result.retryCount = sendIndex;
        result.displayCount = giftLevel;
        result.count = batchCount;
        result.setComboId(batchId);
        result.setNumber(ownerId);
        result.giftLevel = luckyType;
        result.identitys = identities;
        result.bufferTime = priority;
        result.superBufferTime = sourceType;
        result.giftTitleUid = bannerId;
        result.boom = reactionValue;
        // silent true maps to boomShow 1, which send2 checks through isBoomShow together with boom
        // to decide on the boom chat line.
        result.boomShow = silent ? 1 : 0;
        return result;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}

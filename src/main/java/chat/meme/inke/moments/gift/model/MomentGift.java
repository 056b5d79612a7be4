/*
 * Holds one gift sent on a moment, as a plain bean that fills IOfflineGiftRecord. Setters fill it,
 * and getters expose it through the interface. isSameMoment decides identity from the sender,
 * gift, count and send time, not from display fields. needHighlight is local UI state, and only
 * setNeedHighlight changes it.
 */
package chat.meme.inke.moments.gift.model;

import androidx.annotation.Keep;

@Keep
public class MomentGift implements IOfflineGiftRecord {
    private int count;
    private String giftIcon;
    private long giftId;
    private String giftName;
    /**
     * Starts false for every new instance and is never derived from the other fields; callers set
     * it through setNeedHighlight.
     */
    private boolean needHighlight = false;
    private String nick;
    /**
     * Read back through getPortraitUrl, so the setter name and the getter name differ for the same
     * value.
     */
    private String portrait;
    /**
     * Has no getter; it is read only by isSameMoment and toString.
     */
    private long sendTime;
    private long ticket;
    private long uid;

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public String getGiftIcon() {
        return this.giftIcon;
    }

    @Override
    public long getGiftId() {
        return this.giftId;
    }

    @Override
    public String getGiftName() {
        return this.giftName;
    }

    @Override
    public String getNick() {
        return this.nick;
    }

    @Override
    public String getPortraitUrl() {
        return this.portrait;
    }

    @Override
    public long getTicket() {
        return this.ticket;
    }

    @Override
    public long getUid() {
        return this.uid;
    }

    @Override
    public boolean isNeedHighlight() {
        return this.needHighlight;
    }

    @Override
    public boolean isSameMoment(MomentGift momentGift) {
        return momentGift != null && momentGift.uid == this.uid && momentGift.giftId == this.giftId && momentGift.count == this.count && momentGift.sendTime == this.sendTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    @Override
    public void setNeedHighlight(boolean needHighlight) {
        this.needHighlight = needHighlight;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Lists every field, including sendTime and needHighlight, which is handy in logs since
     * sendTime has no getter.
     */
    public String toString() {
        return "MomentGift{uid=" + this.uid + ", nick='" + this.nick + "', portrait='" + this.portrait + "', giftId=" + this.giftId + ", giftName='" + this.giftName + "', giftIcon='" + this.giftIcon + "', ticket=" + this.ticket + ", count=" + this.count + ", sendTime=" + this.sendTime + ", needHighlight=" + this.needHighlight + '}';
    }
}

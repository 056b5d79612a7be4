/*
 * Read-only view of one gift record for a moment, plus a writable highlight flag and a test that
 * matches it against a MomentGift.
 */
package chat.meme.inke.moments.gift.model;

public interface IOfflineGiftRecord {

    int getCount();

    String getGiftIcon();

    long getGiftId();

    String getGiftName();

    String getNick();

    String getPortraitUrl();

    long getTicket();

    long getUid();

    boolean isNeedHighlight();

    boolean isSameMoment(MomentGift momentGift);

    void setNeedHighlight(boolean needHighlight);
}

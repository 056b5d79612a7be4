package chat.meme.inke.im.notification.message;

/**
 * A gift notification with count, cover and ids. It overrides saving, but deletion keeps the base
 * no-op.
 */
public class GiftNotifyMessage extends IMNotifyMessage {
    public int count;
    public String coverUrl;
    public long ctime;
    public long giftId;
    public long giftTabId;
    public long momentId;

    @Override
    public void saveToLocal() {
        save();
    }
}

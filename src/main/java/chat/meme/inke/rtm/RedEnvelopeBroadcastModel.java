package chat.meme.inke.rtm;

/**
 * Site-wide notice that a user sent a red envelope ("user_send_red_bag"): who sent it to whom and
 * its amount.
 */
public class RedEnvelopeBroadcastModel implements GlobalBroadcast {

    public String fromNick;

    public String toNick;

    public int amount;

    public String getFromNick() {
        return fromNick;
    }

    public String getToNick() {
        return toNick;
    }

    public int getAmount() {
        return amount;
    }
}

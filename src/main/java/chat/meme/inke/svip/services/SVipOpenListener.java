package chat.meme.inke.svip.services;

/**
 * A tap on "open VIP" in the expiry dialog.
 */
public interface SVipOpenListener {
    void openVip();
}

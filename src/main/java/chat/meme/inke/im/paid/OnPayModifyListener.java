/*
 * Callback interface with a single no-argument method, onModifyPayChatConfig, that returns nothing
 * and passes no data.
 */
package chat.meme.inke.im.paid;

public interface OnPayModifyListener {
    void onModifyPayChatConfig();
}

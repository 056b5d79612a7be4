/*
 * Callback reporting whether loading emoji resources completed or failed.
 */
package chat.meme.inke.party.live.emoji;

public interface OnEmojResourceListener {
    void onEmojComplete();
    void onEmojiFailed();
}

/*
 * Callback for a gift's level changing; it receives the gift id and the new level.
 */
package chat.meme.inke.gift.level;

public interface LevelWatcher {
    void onLevelChange(long giftId, int level);
}

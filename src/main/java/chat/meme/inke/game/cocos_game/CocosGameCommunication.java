package chat.meme.inke.game.cocos_game;

/**
 * Callbacks from a hosted web game. CocosGameDialog implements them and passes each one to its
 * listener.
 */
public interface CocosGameCommunication {
    /**
     * Called when the height of the web game changes.
     * @param height
     * @param offsets
     */
    void onWebHeightChanged(int height, int[] offsets);

    void onClickOpenGift();
}

package chat.meme.inke.game.h5_game;

/**
 * Callbacks from the embedded game to its host for closing and for permission to navigate away.
 */
public interface H5GameCommunication {

    void onGameClose();

    boolean enableJumpOut();

}

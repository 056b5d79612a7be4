/*
 * Single accessor for a play id, returned as a string.
 */
package chat.meme.inke.game.h5_game;

public interface IGameModel {

    String getPlayId();
}
